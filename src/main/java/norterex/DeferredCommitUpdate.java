package norterex;

/**
 * Defers ParentPresenter.applyCommit with the captured autoCommit flag and commit.
 */
class DeferredCommitUpdate implements Runnable {
  final boolean autoCommit;
  final CommitInfo commit;
  final ParentPresenter owner;

  DeferredCommitUpdate(ParentPresenter owner, boolean autoCommit, CommitInfo commit) {
    this.owner = owner;
    this.autoCommit = autoCommit;
    this.commit = commit;
  }

  public void run() {
    owner.applyCommit(autoCommit, commit);
  }
}
