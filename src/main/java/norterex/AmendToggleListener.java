/*
 * Listens on the commit dialog's amend checkbox and, when amend is checked while the message
 * editor returns null, fills the editor with the dialog's initial message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AmendToggleListener
implements ChangeListener
{
  final CommitDialog dialog;


  AmendToggleListener(CommitDialog dialog)
  {
    this.dialog = dialog;
  }


  public void onChanged(@NotNull ChangeEvent e)
  {
    boolean amendSelected = this.dialog.amendCheckbox.isChecked();
    String messageText = this.dialog.messageEditor.getMessage();

    if (amendSelected && messageText == null) {
      this.dialog.messageEditor.setMessage(this.dialog.initialMessage);
    }
  }
}
