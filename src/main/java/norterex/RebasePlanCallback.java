/*
 * Background job that prepares the finish-feature dialog. With a repository handle open, it reads
 * the rebase policy from the repository config. It then runs RebaseAction.validateRebase on the
 * branch and its tracked branch and lets the policy decide a rebase plan. Both go into a
 * RebasePrompt, whose complete step shows the dialog.
 */
package norterex;

class RebasePlanCallback implements LoaderFactory<TaskContext> {
  final RefDescriptor branch;
  final GitFlowConfig config;
  final RebaseAction action;

  RebasePlanCallback(RebaseAction action,
                     RefDescriptor branch,
                     GitFlowConfig config) {
    this.action = action;
    this.branch = branch;
    this.config = config;
  }

  @Override
  public TaskResult execute(TaskContext taskContext,
                ProgressMonitor monitor,
                CancelCheck cancel,
                FilterContext filterContext) {
    if (taskContext == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (monitor == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (cancel == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (filterContext == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    ScopedHandle handle = taskContext.open(branch.getRepository());
    try {
      RebasePolicy policy = RebasePolicy.forRepository(branch.getRepository(),
          handle.getRepoConfig());
      RefState branchState = branch.getBranch();
      RefState reference = branch.getTrackedBranch();
      // Check whether this might yield trouble. Return a message to display.
      String warning = RebaseAction.validateRebase(branchState, reference, handle, action.settings, cancel);
      RebasePlan planned = policy.decide(branchState, reference);
      return new RebasePrompt(this, warning, planned);
    }
    finally {
      // Released even when validation or the policy throws; the returned prompt holds no handle.
      handle.release();
    }
  }

}
