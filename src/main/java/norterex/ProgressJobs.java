package norterex;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Runs progress jobs.
 */
final class ProgressJobs {
  private ProgressJobs() {
  }

  /**
   * On the GUI thread: the host shows the job's name while the scheduler runs it; then its result
   * is applied on the GUI thread. A job that fails shows the error.
   */
  static void run(@NotNull ProgressJob job, @NotNull JobScheduler scheduler, @NotNull String name, boolean cancellable,
                  @NotNull ProgressHost host, @NotNull FilterContext uiContext) {
    host.setProgress(name);
    scheduler.execute(() -> {
      UiResult result;
      try {
        result = job.execute(ProgressMonitor.NONE, CancelCheck.NONE, uiContext);
      }
      catch (RuntimeException e) {
        // A runtime failure becomes a result that shows the error, so the host's progress is still
        // cleared below.
        result = context -> ErrorDialogs.showError(e, true, context);
      }
      // The lambda below needs an effectively final copy of result.
      final UiResult done = result;
      GuiThread.asyncExec(() -> {
        // Cleared before the result is applied, on the GUI thread, whether the job succeeded or
        // failed.
        host.setProgress(null);
        done.apply(uiContext);
      });
    });
  }
}
