package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action the user can start, e.g. from a menu or the tray. Actions log what they do at one
 * level, set for all of them with setLogLevel.
 */
public abstract class BaseAction {

  private static final Log LOG = Logs.getLog("norterex.actions");
  /**
   * Volatile, so a level set on one thread applies to actions that log on another.
   */
  private static volatile LogLevel logLevel = LogLevel.INFO;

  public static void setLogLevel(@NotNull LogLevel level) {
    logLevel = level;
  }

  private String name = "";

  /**
   * Runs the action: by default doAction.
   */
  protected void execute() {
    doAction();
  }

  /**
   * What the action does, for actions that don't override execute.
   */
  protected void doAction() {
  }

  @NotNull
  public String getName() {
    return name;
  }

  public void setName(@NotNull String name) {
    this.name = name;
  }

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
      // Any level not named above logs as an error.
      default:
        LOG.error(message);
        break;
    }
  }
}
