package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logs of the application. Levels come from the LogConfig given to configure; each message that
 * passes is handed to every target.
 */
public final class Logs {
  private static final List<LogTarget> targets = new CopyOnWriteArrayList<>();
  /**
   * Until configure is called, every log uses WARN and writes no file.
   */
  private static volatile LogConfig config = new LogConfig(LogLevel.WARN, java.util.Collections.emptyMap(), null);

  private Logs() {
  }

  public static Log getLog(String name) {
    return new Log(name);
  }

  /**
   * Applies the levels and, when the config names a log file, appends to that file from now on.
   */
  public static void configure(LogConfig logConfig) {
    config = logConfig;
    if (logConfig.getFile() != null) {
      try {
        // Appends to the file, flushes each line and writes UTF-8. Each call with a file adds
        // another target, so two such calls write every message twice.
        addTarget(new StreamLogTarget(new java.io.PrintStream(new java.io.FileOutputStream(logConfig.getFile(), true), true, "UTF-8"), LogLevel.TRACE));
      }
      catch (java.io.IOException e) {
        // The new levels stay applied even when the file cannot be opened.
        System.err.println("Could not open log file " + logConfig.getFile() + ": " + e.getMessage());
      }
    }
  }

  public static void addTarget(LogTarget target) {
    targets.add(target);
  }

  static boolean isEnabled(String name, LogLevel level) {
    // Passes when the level is at or after the log's configured level in LogLevel's declaration
    // order.
    return level.compareTo(config.getLevel(name)) >= 0;
  }

  static void write(String name, LogLevel level, String message, Throwable t) {
    if (!isEnabled(name, level)) {
      return;
    }
    for (LogTarget target : targets) {
      target.write(level, name, message, t);
    }
  }
}
