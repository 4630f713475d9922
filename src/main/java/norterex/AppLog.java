package norterex;

/**
 * The logger of the log window's background work.
 */
final class AppLog {
  static final Logger LOG = new Logger(Logs.getLog("norterex.log"));

  private AppLog() {
  }

  /**
   * A {@link Log} that also takes a throwable at debug level.
   */
  static final class Logger {
    private final Log log;

    Logger(Log log) {
      this.log = log;
    }

    void info(String message) {
      log.info(message);
    }

    void warn(String message) {
      log.warn(message);
    }

    void debug(String message, Throwable t) {
      // Only the message and the throwable's toString are logged, with no stack trace. The check
      // avoids building the text when debug is off.
      if (log.isDebugEnabled()) {
        log.debug(message + ": " + t);
      }
    }

    void error(String message, Throwable t) {
      // Errors keep the full throwable.
      log.error(message, t);
    }
  }
}
