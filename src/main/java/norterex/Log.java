/*
 * Forwards each message, with this log's name, its level and an optional throwable, to Logs.write,
 * where the level filtering happens. isDebugEnabled asks Logs whether DEBUG passes for this name,
 * so a caller can skip building a message.
 */
package norterex;

/**
 * A named log. Messages below the level configured for the name are dropped.
 */
public final class Log {
  private final String name;

  /**
   * Package-private; the shown callers get their logs through Logs.getLog.
   */
  Log(String name) {
    this.name = name;
  }

  public void trace(String message) {
    Logs.write(name, LogLevel.TRACE, message, null);
  }

  public void debug(String message) {
    Logs.write(name, LogLevel.DEBUG, message, null);
  }

  public void debug(String message, Throwable t) {
    Logs.write(name, LogLevel.DEBUG, message, t);
  }

  public void info(String message) {
    Logs.write(name, LogLevel.INFO, message, null);
  }

  public void warn(String message) {
    Logs.write(name, LogLevel.WARN, message, null);
  }

  public void warn(String message, Throwable t) {
    Logs.write(name, LogLevel.WARN, message, t);
  }

  public void error(String message) {
    Logs.write(name, LogLevel.ERROR, message, null);
  }

  public void error(String message, Throwable t) {
    Logs.write(name, LogLevel.ERROR, message, t);
  }

  public boolean isDebugEnabled() {
    return Logs.isEnabled(name, LogLevel.DEBUG);
  }
}
