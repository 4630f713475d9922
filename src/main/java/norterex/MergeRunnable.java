package norterex;

/**
 * Defers MergeAction.doMerge until after the optional confirmation in MergeActions.confirmMerge.
 */
class MergeRunnable implements Runnable {
  final RepositoryContext commit;
  final SelectionModel target;
  final Revision ref;
  final MergeAction owner;

  MergeRunnable(MergeAction owner, RepositoryContext commit, SelectionModel target, Revision ref) {
    this.owner = owner;
    this.commit = commit;
    this.target = target;
    this.ref = ref;
  }

  public void run() {
    owner.doMerge(commit, target, ref);
  }
}
