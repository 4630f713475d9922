/*
 * File filter for the commit message panel whose file set is whatever is currently selected in the
 * dialog's file tree.
 */
package norterex;

import java.util.Set;

class CommitFileFilter
extends AbstractFileFilter
{
  final CommitDialog dialog;


  CommitFileFilter(CommitDialog dialog, boolean removedIncluded)
  {
    super(removedIncluded);
    this.dialog = dialog;
  }


  @Override
  protected Set getFiles()
  {
    return Sets.of(this.dialog.fileSelection.getSelection().getFiles());
  }
}
