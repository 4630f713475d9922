package norterex;

import org.jetbrains.annotations.NotNull;

public final class HgCherryPickOperation extends SingleRepoOperation {

  private final RevisionId revision;

  public HgCherryPickOperation(@NotNull final Repository2 repo, @NotNull final RevisionId revision) {
    super(repo);
    this.revision = revision;
  }

  /**
   * Applies the revision, then refreshes local refs so the log shows the result.
   */
  protected void run(@NotNull final RepoSpec repoSpec, @NotNull final RepoContext repoContext, @NotNull final TaskParams params, @NotNull final TaskOptions options, @NotNull final ProgressMonitor monitor, @NotNull final CancelCheck cancelCheck) {
    log.info("Cherry-pick " + repoSpec);

    repoContext.getCherryPickSupport().cherryPick(revision, params.getEnvironment(), cancelCheck);

    options.notifyChanged(repoSpec.getRepository(), RefMode.RECURSIVE, false);
  }

}
