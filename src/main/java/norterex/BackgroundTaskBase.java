package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A window's background task as the user sees it: start shows its message on the monitor, finish
 * clears it. Subclasses say when it is cancelled.
 */
public abstract class BackgroundTaskBase {

  private final ProgressMonitor monitor;
  private boolean running;

  protected BackgroundTaskBase(@NotNull ProgressMonitor monitor) {
    this.monitor = monitor;
  }

  public void start(@NotNull String message) {
    running = true;
    monitor.setMessage(message);
    monitor.setProgress(0, 0);
  }

  public void finish() {
    running = false;
    // One of one shows the work as complete before the message is cleared.
    monitor.setProgress(1, 1);
    monitor.setMessage("");
  }

  public boolean isRunning() {
    return running;
  }

  protected abstract boolean isCancelled();

  /** Asks {@link #isCancelled()}, for work off the GUI thread. */
  @NotNull
  public final CancelCheck getCancelCheck() {
    // The check calls isCancelled each time, so it sees a cancel made after it was handed out.
    return this::isCancelled;
  }
}
