/*
 * Handles the status result for a changeset with merge info by passing it to showCommitDialog,
 * which checks for an empty status and runs the amend precheck.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EmptyCommitHandler
extends CommitHandlerBase
{
  final Changeset changeset;
  final CommitAction action;


  EmptyCommitHandler(CommitAction action, ExclusionFilter exclusionFilter, ChangesetFilter fileFilter, RevisionId revision, Changeset changeset)
  {
    super(exclusionFilter, fileFilter, revision);

    this.action = action;
    this.changeset = changeset;
  }


  @Override
  protected void handle(@NotNull StatusResult result)
  {
    action.showCommitDialog(result, changeset);
  }
}
