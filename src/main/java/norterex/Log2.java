package norterex;

/**
 * The log of the operations the user starts.
 */
final class Log2 {
  private static final Log LOG = Logs.getLog("norterex.operations");

  private Log2() {
  }

  static void info(String message) {
    LOG.info(message);
  }
}
