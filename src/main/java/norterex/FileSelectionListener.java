/*
 * Forwards a file chosen in the commit dialog's tree to the main file tree; directory selections
 * and a missing file tree are ignored.
 */
package norterex;

class FileSelectionListener
implements SelectionListener
{
  final CommitDialog dialog;


  FileSelectionListener(CommitDialog dialog)
  {
    this.dialog = dialog;
  }


  public void onSelection(SelectionEvent selectionEvent)
  {
    if (selectionEvent.isDirectory() || this.dialog.fileTree == null) {
      return;
    }

    RevisionId revision = selectionEvent.getItem();

    this.dialog.fileTree.select(revision);
  }
}
