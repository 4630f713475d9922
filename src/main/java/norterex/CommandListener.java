package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Told of each git or hg command the program runs (the output pane implements it): it gives the session
 * that receives the command's line, output and end.
 */
public interface CommandListener {

  /**
   * Discards everything.
   */
  CommandListener NONE = (commandLine, directory) -> CommandSession.NONE;

  /**
   * Called before the command starts.
   *
   * @param commandLine the executable, then the arguments
   * @param directory   the working directory
   */
  @NotNull
  CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory);
}
