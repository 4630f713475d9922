package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the merge dialog for a changeset; it is unavailable when the changeset ref is null.
 */
class MergeTarget
implements SelectionValidator
{
  final ChangesetRef changeset;
  final CommitAction outer;


  MergeTarget(CommitAction outer, ChangesetRef changeset)
  {
    this.outer = outer;
    this.changeset = changeset;
  }


  public boolean isValid()
  {
    return (changeset != null);
  }


  public void perform(@NotNull InsertTarget target, @NotNull FilterContext filterContext)
  {
    // perform should only be reached when isValid is true; a null ref fails here.
    ChangesetRef changesetRef = Checks.notNull(changeset);

    new MergeDialog(changesetRef, outer.commitOptions, target, filterContext).open(DialogResult.OK);
  }
}
