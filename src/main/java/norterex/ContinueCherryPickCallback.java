/*
 * Runs when the user confirms continuing a cherry-pick and starts the continue action for the
 * changeset, with the cherry-pick title as job name.
 */
package norterex;

class ContinueCherryPickCallback
extends AbstractRunnable
{
  final Changeset changeset;
  final CommitAction outer;


  ContinueCherryPickCallback(CommitAction outer, Changeset changeset)
  {
    this.outer = outer;
    this.changeset = changeset;
  }


  @Override
  protected void run()
  {
    outer.actionContext.getTaskRunner().run(new CherryPickContinueAction(changeset), new JobName(CherryPickLabels.getTitle()));
  }
}
