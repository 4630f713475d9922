package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A job run off the GUI thread (see {@link ProgressJobs}) whose result is shown on the GUI thread.
 */
public abstract class ProgressJob {
  final ProgressHost host;

  protected ProgressJob(@NotNull ProgressHost host) {
    this.host = host;
  }

  /**
   * Runs on the scheduler's thread; the UiResult it returns is applied later on the GUI thread.
   */
  protected abstract UiResult execute(@NotNull ProgressMonitor progress, @NotNull CancelCheck cancelState, @NotNull FilterContext uiContext);
}
