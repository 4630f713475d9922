package norterex;

/**
 * Severity of a log message, from the most to the least verbose.
 */
public enum LogLevel {
  /**
   * FATAL is not listed; LogConfig reads it as ERROR.
   */
  TRACE, DEBUG, INFO, WARN, ERROR
}
