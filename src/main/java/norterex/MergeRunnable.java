/*
 * Deferred call to MergeAction.doMerge with the captured repository, commit and target.
 * confirmMerge runs it at once or after the user confirms.
 */
package norterex;

class MergeRunnable implements Runnable {
  final RepositoryContext repository;
  final SelectionModel commit;
  final Revision target;
  final MergeAction owner;

  MergeRunnable(MergeAction owner, RepositoryContext repository, SelectionModel commit, Revision target) {
    this.owner = owner;
    this.repository = repository;
    this.commit = commit;
    this.target = target;
  }

  public void run() {
    owner.doMerge(repository, commit, target);
  }
}
