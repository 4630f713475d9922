package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reverts one commit with git revert, a merge commit against the given parent, committing the
 * result or leaving it staged; a conflict is reported and leaves the revert in progress.
 */
final class RevertOperation extends RepositoryTask {
  private final CommitTarget commit;
  /**
   * May be null; it is passed to the revert command unchanged.
   */
  private final Integer parentIndex;
  private final boolean autoCommit;

  RevertOperation(@NotNull LocalRepository repository, @NotNull CommitTarget commit, @Nullable Integer parentIndex, boolean autoCommit) {
    super(repository);
    this.commit = commit;
    this.parentIndex = parentIndex;
    this.autoCommit = autoCommit;
  }

  @Nullable
  @Override
  protected TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle, @NotNull TaskParams params,
                               @NotNull TaskOptions options, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancel) {
    try {
      // The one commit is wrapped as a selection because the revert command takes a selection.
      new RevertCommand(repository, handle.getRunner()).revert(SelectionModel.of(new CommitId(commit.getId())), parentIndex, autoCommit,
                                                               params.getEnvironment());
    }
    catch (RebaseException e) {
      // A failed revert is reported as a warning, not thrown: a conflicted index gives a fixed
      // text, any other failure its own message.
      params.addWarning(handle.getGitRepository().readIndex(true).hasConflicts() ? "Reverting failed because of conflicts." : e.getMessage());
    }
    // Null, since the outcome is reported only through the warnings in params.
    return null;
  }
}
