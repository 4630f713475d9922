package norterex;

/**
 * Starts the compare with the mode chosen in the dialog once confirmed, in the foreground.
 */
class DeferredCompare extends ConfirmHandler
{
  final FileStatus entry;
  final CompareModeDialog task;
  final CompareManager manager;

  DeferredCompare(CompareManager manager, FileStatus entry, CompareModeDialog task)
  {
    this.manager = manager;
    this.entry = entry;
    this.task = task;
  }

  @Override
  protected void onConfirm()
  {
    this.manager.startCompareEntry(this.entry, this.task.getSelectedMode(), true);
  }
}
