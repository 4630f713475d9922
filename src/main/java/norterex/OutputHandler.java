package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a command to the listener and shows its progress label while it runs.
 */
public final class OutputHandler implements CommandListener {
  private final CommandListener listener;
  private final ProgressLabel label;

  public OutputHandler(@NotNull CommandListener listener, @NotNull ProgressLabel label) {
    this.listener = listener;
    this.label = label;
  }

  @NotNull
  @Override
  public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory) {
    label.show();
    return listener.commandStarted(commandLine, directory);
  }
}
