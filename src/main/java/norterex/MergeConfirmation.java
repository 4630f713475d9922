/*
 * Confirmation callback for the dialog in MergeAction.doMerge. It schedules a merge of the ref
 * with fast-forward and merge commit both off, using the owner's options as the job runner.
 */
package norterex;

class MergeConfirmation extends ConfirmedAction {
  final Revision ref;
  final RepositoryContext repository;
  final MergeAction owner;

  MergeConfirmation(MergeAction owner, Revision ref, RepositoryContext repository) {
    this.owner = owner;
    this.ref = ref;
    this.repository = repository;
  }

  protected void perform() {
    boolean fastForward = false;
    boolean mergeCommit = false;
    MergeActions.scheduleMergeTo(ref, fastForward, mergeCommit, repository.getLocalRepository(), owner.context.getOptions());
  }
}
