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
    Log2.info("Rebase continue " + commit);
    Rebaser.continueRebase(params.getGitOptions(), handle, progress);
    return true;
  }
}
