package norterex;

import java.io.PrintStream;

/**
 * The debug log of the SVN bridge: messages go to its log and, when connection logging is on, to
 * connection.log.
 */
public final class SvnLogging {
  private static volatile SvnDebugLog debugLog;
  private static volatile PrintStream output;

  private SvnLogging() {
  }

  public static void install(SvnDebugLog log, PrintStream stream) {
    debugLog = log;
    output = stream;
  }

  public static void log(String message) {
    // Each field is read once into a local, so a concurrent install cannot swap it between the
    // null check and the use. Either target may be absent and is then skipped.
    final SvnDebugLog log = debugLog;
    if (log != null) {
      log.log(message);
    }
    final PrintStream stream = output;
    if (stream != null) {
      stream.println(message);
    }
  }
}
