/*
 * Rebase step that logs the commit and has Rebaser skip the current patch, returning true once
 * skipPatch returns.
 */
package norterex;

final class SkipRebaseOperation extends RebaseStep {
  public SkipRebaseOperation(LocalRepository repo) {
    super(repo);
  }

  @Override
  protected boolean rebase(CommitInfo commit, ScopedHandle handle, TaskParams params, ProgressMonitor progress)
      throws RebaseException
  {
    CommandLog.info("Rebase skip " + commit);

    Rebaser.skipPatch(params.getMessenger(), handle, progress);
    return true;
  }
}
