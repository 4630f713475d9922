/*
 * Background job that resets Git-Flow for a branch's repository. It opens a handle on that
 * repository, builds a tracker from the stored flow config and calls clear on it. It then releases
 * the handle and refreshes the owning action's repository context. DeferredBranchUpdate's
 * secondary choice starts it, and it always returns a null result.
 */
package norterex;

import java.util.Collections;

class ApplyUpdateCallback implements LoaderFactory<TaskContext> {
  final DeferredBranchUpdate task;

  ApplyUpdateCallback(DeferredBranchUpdate task) {
    this.task = task;
  }

  @Override
  public TaskResult execute(TaskContext taskContext, ProgressMonitor monitor, CancelCheck cancelCheck,
                FilterContext filterContext) throws RebaseException {
    if (taskContext == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (monitor == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (cancelCheck == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (filterContext == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    ScopedHandle handle = taskContext.open(task.branch.getRepository());
    try {
      BranchTracker gitFlowCommands = new GitFlowCommandFactory(task.flowConfig,
                                                                      handle,
                                                                      CommandSession.NONE.getHandler().getMessenger()).createTracker();
      gitFlowCommands.clear();
    }
    finally {
      // Runs in finally, so the handle is returned even when building the tracker or clearing
      // throws.
      handle.release();
    }
    // Runs only after the handle is released, and only if clear did not throw.
    task.owner.context.refresh();
    return null;
  }

}
