package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work for a window that runs on a background queue; its result is completed on the GUI thread by
 * the window's workspace. A failure is logged and shown.
 */
public abstract class AbstractTask implements Runnable {
  private static final Log LOG = Logs.getLog("norterex.tasks");

  private final Workspace workspace;

  protected AbstractTask(@NotNull Workspace workspace) {
    this.workspace = workspace;
  }

  protected abstract TaskResult execute(@NotNull ProgressMonitor progressMonitor, @NotNull CancelCheck cancelCheck,
                                        @NotNull FilterContext filterContext) throws RebaseException;

  @Override
  public final void run() {
    // Progress messages only go to the log, and progress counts are dropped.
    final ProgressMonitor monitor = new ProgressMonitor() {
      @Override
      public void setMessage(@NotNull String message) {
        LOG.info(message);
      }

      @Override
      public void setProgress(int done, int total) {
      }
    };
    try {
      // The task is never cancelled (CancelCheck.NONE). Only RebaseException is caught, so other
      // exceptions leave run unhandled.
      workspace.submit(execute(monitor, CancelCheck.NONE, workspace.getFilterContext()));
    }
    catch (RebaseException e) {
      LOG.warn(e.getMessage());
      // The error is submitted to the workspace like a result, so it is shown where results are
      // completed.
      workspace.submit(context -> MessageBoxes.showError(AppInfo.getName(), "The operation failed.", e.getMessage(), false, context));
    }
  }
}
