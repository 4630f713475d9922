package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Used when merge info exists; the loaded status goes to showCommitDialog, which may report
 * nothing to commit.
 */
class EmptyCommitHandler
extends CommitHandlerBase
{
  final Changeset changeset;
  final CommitAction outer;


  EmptyCommitHandler(CommitAction outer, ExclusionFilter exclusionFilter, ChangesetFilter emptyfilter, RevisionId revision, Changeset changeset)
  {
    super(exclusionFilter, emptyfilter, revision);

    this.outer = outer;
    this.changeset = changeset;
  }


  @Override
  protected void handle(@NotNull StatusResult result)
  {
    outer.showCommitDialog(result, changeset);
  }
}
