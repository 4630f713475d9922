package norterex;

/**
 * Commits the current merge with the dialog's commit state.
 */
class CommitMergeRunnable
extends AbstractRunnable
{
  final Changeset   changeset;
  final CommitState rebaseState;
  final CommitAction outer;


  CommitMergeRunnable(CommitAction outer, Changeset changeset, CommitState rebaseState)
  {
    this.outer = outer;
    this.changeset = changeset;
    this.rebaseState = rebaseState;
  }


  @Override
  protected void run()
  {
    MergeCommitOperation operation = new MergeCommitOperation(changeset, rebaseState);

    outer.actionContext.getTaskRunner().run(operation, new JobName("Commit"));
  }
}
