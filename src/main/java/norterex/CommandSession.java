package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One command shown in the output pane: its output goes to the handler, and it ends with
 * finishCommand. NONE discards everything.
 */
public interface CommandSession {

  /**
   * One shared instance, for callers that need a session but show nothing.
   */
  CommandSession NONE = new NullCommandOutput();

  @NotNull
  TaskParams getHandler();

  /**
   * @param message e.g. the last error line or "exit code 128"; may be empty
   * @param failed  whether the command failed
   */
  void finishCommand(String message, boolean failed);
}
