/*
 * Applies one revision to a repository through its cherry-pick support, either by grafting it or,
 * with the merge flag, by merging it, and then reports the repository's refs as changed. The flag
 * is fixed at construction and also selects the log prefix.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class HgCherryPickOperation extends SingleRepoOperation {

  private final RevisionId revision;
  private final boolean merge;

  /**
   * Defaults merge to false, so this form always grafts.
   */
  public HgCherryPickOperation(@NotNull final LocalRepository repo, @NotNull final RevisionId revision) {
    this(repo, revision, false);
  }

  /**
   * With merge, the revision is merged into the working copy ({@code hg merge}) instead of grafted.
   */
  public HgCherryPickOperation(@NotNull final LocalRepository repo, @NotNull final RevisionId revision, final boolean merge) {
    super(repo);
    this.revision = revision;
    this.merge = merge;
  }

  protected void run(@NotNull final RepoSpec repoSpec, @NotNull final RepoContext repoContext, @NotNull final TaskParams params, @NotNull final TaskOptions options, @NotNull final ProgressMonitor monitor, @NotNull final CancelCheck cancelCheck) {
    log.info((merge ? "Merge " : "Cherry-pick ") + repoSpec);

    // The merge path receives no cancel check, so only the graft can be cancelled.
    if (merge) {
      repoContext.getCherryPickSupport().merge(revision, params.getEnvironment());
    }
    else {
      repoContext.getCherryPickSupport().cherryPick(revision, params.getEnvironment(), cancelCheck);
    }

    // Reported recursively for the repository, just as the abort and continue operations do.
    options.notifyChanged(repoSpec.getRepository(), RefMode.RECURSIVE, false);
  }

}
