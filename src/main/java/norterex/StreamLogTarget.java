/*
 * Writes timestamped log lines to a print stream, dropping messages whose level sorts below the
 * target's own, and adds a stack trace when one is given.
 */
package norterex;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes log messages at or above its own level to a stream, one line each.
 */
public final class StreamLogTarget implements LogTarget {
  private final PrintStream stream;
  private final LogLevel level;

  public StreamLogTarget(PrintStream stream, LogLevel level) {
    this.stream = stream;
    this.level = level;
  }

  public void write(LogLevel messageLevel, String logName, String message, Throwable t) {
    if (messageLevel.compareTo(level) < 0) {
      return;
    }
    // Locking the stream keeps a message line and its stack trace together when several threads
    // log.
    synchronized (stream) {
      stream.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date()) + " " + messageLevel + " " + logName + ": " + message);
      if (t != null) {
        t.printStackTrace(stream);
      }
      stream.flush();
    }
  }
}
