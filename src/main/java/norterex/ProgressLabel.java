/*
 * Pairs a monitor with a fixed label and sends that label as the monitor's message on show.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a progress monitor shows while a command runs.
 */
public final class ProgressLabel {
  private final ProgressMonitor progress;
  private final String label;

  private ProgressLabel(@NotNull ProgressMonitor progress, @NotNull String label) {
    this.progress = progress;
    this.label = label;
  }

  @NotNull
  public static ProgressLabel create(@NotNull ProgressMonitor progress, @NotNull String label) {
    return new ProgressLabel(progress, label);
  }

  /**
   * May be called repeatedly; each call sets the same message again.
   */
  public void show() {
    progress.setMessage(label);
  }
}
