/*
 * Resumes a stopped cherry-pick in one repository through the cherry-pick support, then reports
 * the repository's refs as changed. Unlike abort, it performs no working-tree update of its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CherryPickContinueOperation extends SingleRepoOperation {

  public CherryPickContinueOperation(@NotNull final LocalRepository repo) {
    super(repo);
  }

  /**
   * Resumes a cherry-pick; like abort and pick, it refreshes the local refs afterwards.
   */
  protected void run(@NotNull final RepoSpec repoSpec, @NotNull final RepoContext repoContext, @NotNull final TaskParams params, @NotNull final TaskOptions options, @NotNull final ProgressMonitor monitor, @NotNull final CancelCheck cancelCheck) {
    log.info("Cherry-pick continue " + repoSpec);

    // Only the environment and cancel check are passed; the progress monitor is not used here.
    repoContext.getCherryPickSupport().resume(params.getEnvironment(), cancelCheck);

    options.notifyChanged(repoSpec.getRepository(), RefMode.RECURSIVE, false);
  }

}
