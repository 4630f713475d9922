package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work of a window that runs off the GUI thread; its result completes on the GUI thread.
 */
public abstract class BackgroundOperation implements LoaderFactory<TaskContext> {
  protected BackgroundOperation(@NotNull Workspace workspace) {
  }

  protected abstract TaskResult run(@NotNull ProgressMonitor observer, @NotNull CancelCheck stopper, @NotNull FilterContext filterContext);

  @NotNull
  @Override
  public final TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck, @NotNull FilterContext filterContext) {
    // The task context is dropped. Subclasses get only the monitor, the cancel check and the
    // filter context.
    return run(monitor, cancelCheck, filterContext);
  }
}
