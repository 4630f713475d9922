/*
 * Carries the amend precheck outcome and, on completion, opens the normal commit dialog. It builds
 * a commit state and commit settings for the changeset through the action, offers the parent's
 * message as the amend text and passes the inapplicability reason so amend can be disabled. The
 * dialog is opened with a CommitRunnable that performs the commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitPrecheckResult
implements TaskResult
{
  final ParentInfo        parent;
  final String            inapplicableReason;
  final CommitPrecheckTask precheckTask;


  CommitPrecheckResult(CommitPrecheckTask precheckTask, ParentInfo parentInfo, String inapplicableReason)
  {
    this.precheckTask = precheckTask;
    parent = parentInfo;
    this.inapplicableReason = inapplicableReason;
  }


  public void complete(@NotNull FilterContext filterContext)
  {
    CommitState state = precheckTask.action.createCommitState(precheckTask.changeset);

    CommitSettings commitSettings = precheckTask.action.changesetSource.getCommitSettings(precheckTask.changeset);

    // Without a parent there is no initial message and the merge target gets a null ref, so
    // MergeTarget.isValid returns false.
    CommitDialog dialog = new CommitDialog(precheckTask.status, false, this.parent != null ? this.parent.getMessage() :
                                                                       null, this.inapplicableReason, precheckTask.action.fileTree, precheckTask.action.createMergeTarget((parent != null) ?
                                                                                                                                                                           ChangesetRef
                                                                                                                                                                             .of(precheckTask.changeset
                                                                                                                                                                                   .getRevision()) : null), precheckTask.action.helpTopics, new FilterContext(precheckTask.action.actionContext.getShell()), commitSettings, state);

    // The same state object goes to both the dialog and the runnable.
    dialog.open(new CommitRunnable(this, dialog, state));
  }
}
