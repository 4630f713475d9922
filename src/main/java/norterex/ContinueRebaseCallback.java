/*
 * Runs when the user confirms continuing a rebase and starts the rebase continue task for the
 * changeset, named by the rebase title.
 */
package norterex;

class ContinueRebaseCallback
extends AbstractRunnable
{
  final Changeset changeset;
  final CommitAction outer;


  ContinueRebaseCallback(CommitAction outer, Changeset changeset)
  {
    this.outer = outer;
    this.changeset = changeset;
  }


  @Override
  protected void run()
  {
    outer.actionContext.getTaskRunner().run(new RebaseContinueTask(changeset), new JobName(RebaseLabels.getTitle()));
  }
}
