package norterex;

import java.util.Set;

/**
 * Limits the message editor to the files currently selected in the dialog.
 */
class CommitFileFilter
extends AbstractFileFilter
{
  final CommitDialog dialog;


  CommitFileFilter(CommitDialog dialog, boolean removedIncluded)
  {
    this.dialog = dialog;
    // A constructor call must come before any field assignment.
    super(removedIncluded);
  }


  @Override
  protected Set getFiles()
  {
    return Sets.of(this.dialog.fileSelection.getSelection().getFiles());
  }
}
