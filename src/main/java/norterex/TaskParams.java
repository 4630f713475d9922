package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the output lines of one running command.
 */
public interface TaskParams {
  /**
   * A line of standard output.
   */
  void logLine(String line);

  /**
   * A line that reports an error.
   */
  void logError(String line);

  /**
   * Where the command's raw output (command line, messages) goes.
   */
  @NotNull
  CommandOutput getCommandOutput();

  /**
   * Further arguments for the command a task runs.
   */
  @NotNull
  default List<String> getArguments() {
    // No extra arguments unless the receiver gives some; the default list is immutable.
    return Collections.emptyList();
  }

  /**
   * Where the commands of a task report; null when the receiver gives none.
   */
  @Nullable
  default CommandListener getEnvironment() {
    return null;
  }

  /**
   * Where a git operation (e.g. a rebase) reports: its commands to the environment, its messages as
   * notes.
   */
  @NotNull
  default Messenger getMessenger() {
    // Read once, when the messenger is made; a later environment is not seen by it.
    final CommandListener environment = getEnvironment();
    return new Messenger() {
      @Override
      public void say(@NotNull String message) {
        addInfo(message);
      }

      @NotNull
      @Override
      public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull java.io.File directory) {
        // Without an environment, commands run unreported and get CommandSession.NONE.
        return environment != null ? environment.commandStarted(commandLine, directory) : CommandSession.NONE;
      }
    };
  }

  /**
   * A note for the user about the outcome of a task.
   */
  default void addInfo(@NotNull String message) {
    // Notes go to the output lines and warnings to the error lines unless overridden.
    logLine(message);
  }

  /**
   * A warning for the user about the outcome of a task.
   */
  default void addWarning(@NotNull String message) {
    logError(message);
  }
}
