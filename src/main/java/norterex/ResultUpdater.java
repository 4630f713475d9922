package norterex;

/**
 * After confirmation, copies the dialog's 1-based parent index to the owner and finishes confirmed.
 */
class ResultUpdater extends ConfirmedAction {
  final ParentChangesDialog dialog;
  final ParentPresenter owner;

  ResultUpdater(ParentPresenter owner, ParentChangesDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  protected void perform() {
    owner.selectedIndex = dialog.getSelectedIndex();
    owner.finish(DialogBase.CONFIRMED);
  }
}
