/*
 * Background job that applies a Git-Flow config to the repository of the dialog's branch. It opens
 * a handle, builds a tracker from the config and runs it. It then releases the handle and
 * refreshes the owning action's repository context. BranchFlowTask starts it on confirm, and it
 * always returns a null result.
 */
package norterex;

import java.util.Collections;

class FlowConfigCallback implements LoaderFactory<TaskContext> {
  final BranchFlowTask task;
  final GitFlowConfig config;

  FlowConfigCallback(BranchFlowTask task, GitFlowConfig config) {
    this.task = task;
    this.config = config;
  }

  @Override
  public TaskResult execute(TaskContext taskContext, ProgressMonitor monitor, CancelCheck cancelCheck, FilterContext filterContext) throws RebaseException {
    if (taskContext == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (monitor == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (cancelCheck == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (filterContext == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    ScopedHandle handle = taskContext.open(task.branch.getRepository());
    try {
      BranchTracker tracker = new GitFlowCommandFactory(config,
                                                                      handle,
                                                                      CommandSession.NONE.getHandler().getMessenger()).createTracker();
      tracker.execute();
    }
    finally {
      // In finally, so the handle is released even when the tracker throws; the refresh after it
      // then does not run.
      handle.release();
    }
    task.owner.context.refresh();
    return null;
  }

}
