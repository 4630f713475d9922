package norterex;

import java.util.Collections;

/**
 * Writes the chosen git-flow config to the repository, then tells listeners all refs of that
 * repository changed.
 */
class FlowConfigCallback implements BackgroundTask<TaskContext> {
  final BranchFlowTask task;
  final GitFlowConfig config;

  FlowConfigCallback(BranchFlowTask task, GitFlowConfig config) {
    this.task = task;
    this.config = config;
  }

  @Override
  public TaskResult run(TaskContext taskContext, ProgressMonitor monitor, CancelCheck cancelCheck, FilterContext filterContext) throws RebaseException {
    if (taskContext == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (monitor == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (cancelCheck == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (filterContext == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    // The handle is held only while the config is written and is always released, even when the
    // write throws.
    ScopedHandle handle = taskContext.open(task.branch);
    try {
      GitFlowStateTracker gitFlowCommands = new GitFlowCommandFactory(config,
                                                                      handle,
                                                                      CommandMode.NORMAL).createTracker();
      gitFlowCommands.writeConfig();
    }
    finally {
      handle.release();
    }
    // Notification comes after the release so listeners see the written config.
    task.owner.context.getRefNotifier().fireRefsChanged(task.branch.getRepositoryRoot(), Collections.singleton(
        new RefSpec(task.branch.getRepositoryId(), RefMode.ALL)));
    return null;
  }

}
