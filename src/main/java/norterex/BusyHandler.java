package norterex;

import java.util.concurrent.RejectedExecutionException;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a window's background loads one at a time: the busy callback hears of start and end on the
 * GUI thread; a load asked for while one runs is run once after it.
 */
public final class BusyHandler {

  private static final Log LOG = Logs.getLog("norterex.log.busy");

  private final HgLogSource source;
  private final BackgroundTaskBase task;
  private final BusyCallback callback;
  private final UiBinding uiBinding;
  private boolean busy;
  private Runnable pending;
  private boolean stopped;

  public BusyHandler(@NotNull HgLogSource source, @NotNull BackgroundTaskBase task, @NotNull BusyCallback callback, @NotNull UiBinding uiBinding) {
    this.source = source;
    this.task = task;
    this.callback = callback;
    this.uiBinding = uiBinding;
    source.setBusyHandler(this);
  }

  public boolean isBusy() {
    return busy;
  }

  /**
   * On the GUI thread: runs the job off the GUI thread with the window busy.
   */
  public void run(@NotNull Runnable job) {
    if (stopped) {
      return;
    }
    if (busy) {
      // Only the latest waiting job is kept; any earlier pending job is dropped without running.
      pending = job;
      return;
    }
    busy = true;
    callback.busyStarted();
    try {
      source.getExecutor().execute(() -> {
        try {
          // A cancelled task skips the job but still reaches ended, so busy is cleared.
          if (!task.getCancelCheck().isCancelled()) {
            job.run();
          }
        }
        catch (RuntimeException e) {
          LOG.warn("Background load failed", e);
        }
        finally {
          // ended runs on the GUI thread, so busy and pending are only changed there.
          uiBinding.asyncExec(this::ended);
        }
      });
    }
    catch (RejectedExecutionException e) {
      // A rejecting executor ends the busy state at once, so the callback still gets busyEnded.
      ended();
    }
  }

  private void ended() {
    busy = false;
    callback.busyEnded();
    final Runnable next = pending;
    pending = null;
    if (next != null) {
      // Runs the job that came in while busy; after stop, run returns at once and the chain ends.
      run(next);
    }
  }

  /** No more jobs start. */
  public void stop() {
    stopped = true;
    // Drops any waiting job; a running one still finishes and calls ended.
    pending = null;
  }

  public void dispose() {
    stop();
  }
}
