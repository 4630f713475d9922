/*
 * Runs once the commit dialog is confirmed: it reads the files, detect-moves and amend values the
 * dialog captured in saveState, and starts a commit operation with them and the commit state under
 * the job name Commit.
 */
package norterex;

class CommitRunnable
extends AbstractRunnable
{
  final CommitDialog          commitDialog;
  final CommitState           commitState;
  final CommitPrecheckResult   precheckResult;


  CommitRunnable(CommitPrecheckResult precheckResult, CommitDialog commitDialog, CommitState commitState)
  {
    this.precheckResult = precheckResult;
    this.commitDialog = commitDialog;
    this.commitState = commitState;
  }


  @Override
  protected void run()
  {
    SelectedFiles selectedFiles = commitDialog.getSelectedFiles();
    boolean detectMoves = commitDialog.isDetectMoves();
    boolean amend = commitDialog.isAmend();
    CommitOperation operation = new CommitOperation(selectedFiles.getFiles(), commitState, detectMoves, amend);
    
    precheckResult.precheckTask.action.actionContext.getTaskRunner().run(operation, new JobName("Commit"));
  }
}
