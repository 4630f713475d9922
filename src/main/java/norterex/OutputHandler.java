package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports a command to the listener and shows its progress labels while it runs. Subclasses may name
 * what an exit code means.
 */
public class OutputHandler implements CommandListener {
  private final CommandListener listener;
  private final ProgressLabel[] labels;

  public OutputHandler(@NotNull CommandListener listener, @NotNull ProgressLabel... labels) {
    this.listener = listener;
    this.labels = labels;
  }

  /**
   * What the exit code means, or null when it has no particular meaning.
   */
  @Nullable
  public String messageFor(int returnCode) {
    // By default no exit code has a meaning; subclasses override this.
    return null;
  }

  @NotNull
  @Override
  public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory) {
    // Every label is shown before the listener hears of the command. Nothing here hides them
    // again.
    for (ProgressLabel label : labels) {
      label.show();
    }
    return listener.commandStarted(commandLine, directory);
  }
}
