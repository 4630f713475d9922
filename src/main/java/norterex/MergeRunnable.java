package norterex;

/**
 * Defers MergeAction.doMerge until after the optional confirmation in MergeActions.confirmMerge.
 */
class MergeRunnable implements Runnable {
  final RepositoryHandle commit;
  final SelectionModel target;
  final MergeTarget ref;
  final MergeAction owner;

  MergeRunnable(MergeAction owner, RepositoryHandle commit, SelectionModel target, MergeTarget ref) {
    this.owner = owner;
    this.commit = commit;
    this.target = target;
    this.ref = ref;
  }

  public void run() {
    owner.doMerge(commit, target, ref);
  }
}
