package norterex;

/**
 * Defers ParentPresenter.applyCommit with the captured flag and commit.
 */
class DeferredCommitUpdate implements Runnable {
  final boolean flag;
  final CommitInfo commit;
  final ParentPresenter owner;

  DeferredCommitUpdate(ParentPresenter owner, boolean flag, CommitInfo commit) {
    this.owner = owner;
    this.flag = flag;
    this.commit = commit;
  }

  public void run() {
    owner.applyCommit(flag, commit);
  }
}
