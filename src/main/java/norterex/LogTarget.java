package norterex;

/**
 * Receives every log message that passes the level of its log.
 */
public interface LogTarget {
  /**
   * Called once per target for each message that passed Logs.isEnabled.
   */
  void write(LogLevel level, String logName, String message, Throwable t);
}
