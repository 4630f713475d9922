package norterex;

/**
 * Once the dialog is confirmed, commits the selected files with the chosen move detection and
 * amend flags.
 */
class CommitRunnable
extends AbstractRunnable
{
  final CommitDialog          commitDialog;
  final CommitState           rebaseState;
  final CommitPrecheckResult   result;


  CommitRunnable(CommitPrecheckResult precheckResult, CommitDialog commitDialog, CommitState rebaseState)
  {
    this.result = precheckResult;
    this.commitDialog = commitDialog;
    this.rebaseState = rebaseState;
  }


  @Override
  protected void run()
  {
    // These values are copied from the controls in saveState, so they are only set after the
    // dialog has saved.
    SelectedFiles target = commitDialog.getSelectedFiles();
    boolean detectMoves = commitDialog.isDetectMoves();
    boolean amend = commitDialog.isAmend();
    CommitOperation operation = new CommitOperation(target.getFiles(), rebaseState, detectMoves, amend);
    
    result.precheckTask.outer.actionContext.getTaskRunner().run(operation, new JobName("Commit"));
  }
}
