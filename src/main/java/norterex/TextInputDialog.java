package norterex;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for a text, e.g. a new name; OK is enabled only while validate accepts the text (its message
 * is shown). It opens when its confirm action is set, which runs on OK.
 */
public abstract class TextInputDialog extends InputDialog {
  private final String initial;
  private ConfirmCallback confirm;
  private String input;

  protected TextInputDialog(@Nullable String initial, @NotNull String label, @Nullable String title, @NotNull String question,
                            @NotNull FilterContext filter) {
    super(filter.getShell(), title, question + "\n\n" + label, initial, null);
    this.initial = initial != null ? initial : "";
    // Non-blocking, so open() in setConfirm returns at once; OK runs the action later.
    setBlockOnOpen(false);
  }

  /**
   * @throws ValidationException when the input can't be taken
   */
  protected abstract void validate(@Nullable String input, @NotNull String initial) throws ValidationException;

  /**
   * The text confirmed with OK.
   */
  public String getInput() {
    return input;
  }

  /**
   * Opens the dialog; the action runs on OK.
   */
  public void setConfirm(@NotNull ConfirmCallback confirm) {
    this.confirm = confirm;
    open();
  }

  @Override
  protected void validateInput() {
    String error = null;
    try {
      validate(getText().getText(), initial);
    }
    catch (ValidationException e) {
      // An exception without a message still sets an error (empty), which keeps OK disabled.
      error = e.getMessage() != null ? e.getMessage() : "";
    }
    setErrorMessage(error);
  }

  @Override
  protected void okPressed() {
    // Read before super.okPressed, which closes the dialog and disposes the text field.
    input = getText().getText();
    super.okPressed();
    if (confirm != null) {
      confirm.onConfirm();
    }
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    // Validates when first shown, so the initial text already sets whether OK is enabled.
    shell.addListener(org.eclipse.swt.SWT.Show, e -> validateInput());
  }
}
