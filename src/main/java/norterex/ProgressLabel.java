package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the output lines of a command that start with a prefix (e.g. "Checking out files:") as the
 * progress message.
 */
public final class ProgressLabel {
  private final ProgressMonitor monitor;
  private final String prefix;

  private ProgressLabel(@NotNull ProgressMonitor monitor, @NotNull String prefix) {
    this.monitor = monitor;
    this.prefix = prefix;
  }

  @NotNull
  public static ProgressLabel create(@NotNull ProgressMonitor monitor, @NotNull String prefix) {
    return new ProgressLabel(monitor, prefix);
  }

  void accept(@NotNull String line) {
    if (line.startsWith(prefix)) {
      monitor.setMessage(line);
    }
  }
}
