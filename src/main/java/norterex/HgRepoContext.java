/*
 * Hands out the Mercurial helpers of one operation: status, cherry-pick and working tree are each
 * built anew on every call around the runner the handle returns, while the environment is kept as
 * given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Mercurial repository opened for an operation.
 */
final class HgRepoContext implements RepoContext {
  private final TaskContext environment;
  private final ScopedHandle handle;

  HgRepoContext(@NotNull TaskContext environment, @NotNull ScopedHandle handle) {
    this.environment = environment;
    this.handle = handle;
  }

  @Override
  public TaskContext getRepositoryEnvironment() {
    return environment;
  }

  @Override
  public RepositoryStatus getRepositoryState() {
    // A new status object per call, so callers should not expect one shared instance.
    return new RepositoryStatus(handle.getRunner());
  }

  @Override
  public HgCherryPickSupport getCherryPickSupport() {
    return new HgCherryPickSupport(handle.getRunner());
  }

  @Override
  public HgWorkingTree getWorkingTree() {
    return new HgWorkingTree(handle.getRunner());
  }
}
