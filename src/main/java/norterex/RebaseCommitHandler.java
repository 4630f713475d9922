package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Used for a changeset in merge operation; on a loaded status it opens the merge commit dialog
 * through showMergeCommitDialog.
 */
class RebaseCommitHandler
extends CommitHandlerBase
{
  final Changeset changeset;
  final CommitAction outer;


  RebaseCommitHandler(CommitAction outer,
                      ExclusionFilter exclusionFilter,
                      ChangesetFilter emptyfilter,
                      RevisionId revision,
                      Changeset changeset)
  {
    super(exclusionFilter, emptyfilter, revision);

    this.outer = outer;
    this.changeset = changeset;
  }


  @Override
  protected void handle(@NotNull StatusResult result)
  {
    outer.showMergeCommitDialog(changeset, result);
  }
}
