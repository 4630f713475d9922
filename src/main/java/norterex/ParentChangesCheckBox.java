/*
 * Dialog button action that reports its fixed checked value to ParentChangesDialog.setResult. That
 * call also records the combo selection and closes the dialog.
 */
package norterex;

final class ParentChangesCheckBox extends BaseAction {
  private final boolean checked;
  final ParentChangesDialog dialog;

  ParentChangesCheckBox(ParentChangesDialog dialog, String label, boolean checked) {
    this.dialog = dialog;
    this.checked = checked;
    setName(label);
  }

  protected void doAction() {
    dialog.setResult(checked);
  }
}
