/*
 * Decides in the background whether amend can be offered for the changeset, and returns the first
 * reason against it, or null, in a CommitPrecheckResult together with the parent info.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitPrecheckTask
extends AbstractTask
{
  final Changeset    changeset;
  final StatusResult status;
  final CommitAction action;


  CommitPrecheckTask(CommitAction action, Workspace workspace, Changeset changeset, StatusResult status)
  {
    super(workspace);
    this.action = action;
    this.changeset = changeset;
    this.status = status;
  }


  @Override
  protected TaskResult execute(@NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck, @NotNull FilterContext filterContext)
  {
    ParentInfo parent = changeset.getParent();
    // Reason why amending is unavailable, or null if it is possible
    String reason;
    
    // Checks run in order and the first failing one wins; for example, a repository below version
    // 2.2 with no parent reports the version reason, not the initial-commit one.
    if (!VersionUtils.isAtLeast(action.repositoryContext.getRepository().getVersion(), "2.2")) {
      reason = "Mercurial 2.2 or higher required";
    }
    else if (!changeset.getHeads().contains(changeset.getCurrentRevision())) {
      reason = "not applicable for changesets with children";
    }
    else if (changeset.getOperation() == Operation.MERGE) {
      reason = "not applicable while in merging state";
    }
    else if (parent == null) {
      reason = "not applicable for initial commit";
    }
    else if (parent.getMerge() != null) {
      reason = "not applicable for merge changesets";
    }
    else {
      reason = null;
    }
    
    return new CommitPrecheckResult(this, parent, reason);
  }
}
