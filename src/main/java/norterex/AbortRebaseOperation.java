/*
 * A rebase step that logs the abort together with the commit, then has Rebaser abort the rebase
 * through the task's messenger, and reports success.
 */
package norterex;

/**
 * Aborts a rebase: the original branch is restored.
 */
final class AbortRebaseOperation extends RebaseStep {
  AbortRebaseOperation(LocalRepository repo) {
    super(repo);
  }

  @Override
  protected boolean rebase(CommitInfo commit, ScopedHandle handle, TaskParams params, ProgressMonitor progress) throws RebaseException {
    CommandLog.info("Rebase abort " + commit);
    Rebaser.abortRebase(params.getMessenger(), handle);
    return true;
  }
}
