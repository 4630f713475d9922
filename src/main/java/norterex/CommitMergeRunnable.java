/*
 * Runs after the merge commit dialog is confirmed and starts a merge commit operation for the
 * changeset and its commit state on the action's task runner, under the job name Commit.
 */
package norterex;

class CommitMergeRunnable
extends AbstractRunnable
{
  final Changeset   changeset;
  final CommitState commitState;
  final CommitAction outer;


  CommitMergeRunnable(CommitAction outer, Changeset changeset, CommitState commitState)
  {
    this.outer = outer;
    this.changeset = changeset;
    this.commitState = commitState;
  }


  @Override
  protected void run()
  {
    MergeCommitOperation operation = new MergeCommitOperation(changeset, commitState);

    outer.actionContext.getTaskRunner().run(operation, new JobName("Commit"));
  }
}
