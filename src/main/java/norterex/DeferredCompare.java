/*
 * Confirm callback handed to the compare-mode dialog. On confirmation it reads the selected mode
 * and starts a foreground compare for the stored entry.
 */
package norterex;

class DeferredCompare extends ConfirmHandler
{
  final FileStatus entry;
  final CompareModeDialog dialog;
  final CompareManager manager;

  DeferredCompare(CompareManager manager, FileStatus entry, CompareModeDialog dialog)
  {
    this.manager = manager;
    this.entry = entry;
    this.dialog = dialog;
  }

  @Override
  protected void onConfirm()
  {
    this.manager.startCompareEntry(this.entry, this.dialog.getSelectedMode(), true);
  }
}
