package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Switches the working tree to a branch: checks out a local branch, or creates a local branch
 * tracking a remote one; then, if asked, fast-forwards it to its upstream. The branches are read
 * again afterwards.
 */
final class SwitchBranchJob implements LoaderFactory<TaskContext> {
  private final LocalRepository repository;
  private final RefState branch;
  @Nullable
  private final RefState newBranch;
  private final boolean fastForward;

  /**
   * @param newBranch        for a remote branch, the local branch to create; null to derive it
   * @param fastForward      fast-forward after switching (either flag)
   * @param dialogFastForward fast-forward after switching (either flag)
   * @param refresh          unused: the branches are always read again
   */
  SwitchBranchJob(@NotNull LocalRepository repository, @NotNull RefState branch, @Nullable RefState newBranch, boolean fastForward,
                  boolean dialogFastForward, boolean refresh, @Nullable Object unused, @NotNull StashSupplier stashSupplier,
                  @NotNull FilterContext filterContext) {
    this.repository = repository;
    this.branch = branch;
    this.newBranch = newBranch;
    // Either flag is enough to fast-forward after the switch.
    this.fastForward = fastForward || dialogFastForward;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    final ScopedHandle handle = context.open(repository);
    try {
      final Runner git = handle.getRunner();
      if (branch.isRemote()) {
        // Without an explicit new branch, the remote branch's short name becomes the local name.
        final String name = newBranch != null ? newBranch.getName() : branch.getShortName();
        // --track sets the remote branch as upstream, so "@{upstream}" below resolves for the new
        // branch.
        git.runChecked("checkout", "-b", name, "--track", branch.getName());
      }
      else {
        git.runChecked("checkout", branch.getName());
      }
      if (fastForward) {
        // --ff-only fails instead of creating a merge commit when the branch and its upstream have
        // diverged. runChecked then throws.
        git.runChecked("merge", "--ff-only", "@{upstream}");
      }
    }
    finally {
      // Runs even when a git command failed. The handle is always released, and the branches are
      // read again for a RepositoryContext.
      handle.release();
      if (context instanceof RepositoryContext) {
        ((RepositoryContext)context).refreshNow();
      }
    }
    // The result has nothing left to apply.
    return filter -> {
    };
  }
}
