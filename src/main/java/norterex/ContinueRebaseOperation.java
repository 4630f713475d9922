/*
 * A rebase step that logs the commit, continues the repository's stopped rebase through Rebaser
 * and returns true.
 */
package norterex;

/**
 * Continues a rebase after its conflict was resolved.
 */
final class ContinueRebaseOperation extends RebaseStep {
  ContinueRebaseOperation(LocalRepository repo) {
    super(repo);
  }

  @Override
  protected boolean rebase(CommitInfo commit, ScopedHandle handle, TaskParams params, ProgressMonitor progress) throws RebaseException {
    CommandLog.info("Rebase continue " + commit);
    Rebaser.continueRebase(params.getMessenger(), handle, progress);
    return true;
  }
}
