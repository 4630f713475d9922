/*
 * Wraps a named job in a BackgroundTaskBase, which is started when the handle is constructed and
 * sends its messages only to the debug log. Calling end marks the handle cancelled, finishes the
 * monitor, and logs success or failure.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A running task as the user sees it; end it when done.
 */
public final class TaskHandle {
  private static final Log LOG = Logs.getLog("norterex.clone");

  private final JobName name;
  private final BackgroundTaskBase monitor;
  private volatile boolean ended;

  TaskHandle(@NotNull JobName name) {
    this.name = name;
    // Progress counts are dropped; only messages reach the log, prefixed with the job name.
    this.monitor = new BackgroundTaskBase(new ProgressMonitor() {
      @Override
      public void setMessage(@NotNull String message) {
        LOG.debug(name + ": " + message);
      }

      @Override
      public void setProgress(int done, int total) {
      }
    }) {
      @Override
      protected boolean isCancelled() {
        return ended;
      }
    };
    monitor.start(name.getTitle());
  }

  @NotNull
  public BackgroundTaskBase getMonitor() {
    return monitor;
  }

  /**
   * @param errorMessage why the task failed, or null
   */
  public void end(@Nullable String errorMessage, boolean success) {
    // This is set before finish, so the monitor already reads as cancelled while it finishes.
    ended = true;
    monitor.finish();
    if (success) {
      LOG.info(name + " done");
    }
    else {
      LOG.warn(name + " failed" + (errorMessage != null ? ": " + errorMessage : ""));
    }
  }
}
