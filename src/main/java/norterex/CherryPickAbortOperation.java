/*
 * Aborts an in-progress cherry-pick in one repository by resetting the cherry-pick state, then
 * forcing the working tree back to the current head, and finally reporting the repository as
 * changed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CherryPickAbortOperation extends SingleRepoOperation {

  public CherryPickAbortOperation(@NotNull final LocalRepository repo) {
    super(repo);
  }

  protected void run(@NotNull final RepoSpec repoSpec, @NotNull final RepoContext repoContext, @NotNull final TaskParams params, @NotNull final TaskOptions options, @NotNull final ProgressMonitor monitor, @NotNull final CancelCheck cancelCheck)
      throws RebaseException {
    log.info("Cherry-pick abort " + repoSpec);

    repoContext.getCherryPickSupport().reset();

    // The head is read after the reset, so the tree is rebuilt from whatever head the reset
    // leaves, using CLEAN mode.
    repoContext.getWorkingTree().update(CleanMode.CLEAN, new RepoRef(repoContext.getRepositoryState().getHead()), params.getEnvironment(), monitor, cancelCheck);

    options.notifyChanged(repoSpec.getRepository(), RefMode.RECURSIVE, false);
  }

}
