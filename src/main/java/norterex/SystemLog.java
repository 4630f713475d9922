package norterex;

/**
 * The log that messages without a log of their own go to.
 */
public final class SystemLog {
  /**
   * Volatile so a log set on one thread is seen by callers on all others.
   */
  private static volatile Log log = Logs.getLog("norterex.system");

  private SystemLog() {
  }

  public static void set(Log systemLog) {
    log = systemLog;
  }

  public static Log get() {
    return log;
  }
}
