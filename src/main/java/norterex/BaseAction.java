package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action the user can start, e.g. from a menu or the tray. Actions log what they do at one
 * level, set for all of them with setLogLevel.
 */
public abstract class BaseAction {

  private static final Log LOG = Logs.getLog("norterex.actions");
  private static volatile LogLevel logLevel = LogLevel.INFO;

  public static void setLogLevel(@NotNull LogLevel level) {
    logLevel = level;
  }

  protected abstract void execute();

  /**
   * Logs the message at the level set with setLogLevel.
   */
  protected static void log(@NotNull String message) {
    switch (logLevel) {
      case TRACE:
        LOG.trace(message);
        break;
      case DEBUG:
        LOG.debug(message);
        break;
      case INFO:
        LOG.info(message);
        break;
      case WARN:
        LOG.warn(message);
        break;
      default:
        LOG.error(message);
        break;
    }
  }
}
