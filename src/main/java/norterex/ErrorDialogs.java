package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a failed operation to the user.
 */
final class ErrorDialogs {
  private ErrorDialogs() {
  }

  /**
   * On the GUI thread.
   *
   * @param details whether to add the exception's cause
   */
  static void showError(@NotNull Throwable ex, boolean details, @NotNull FilterContext context) {
    Shell shell = context.getShell();
    // Without a live shell there is nothing to show the box over, so the error is only logged.
    if (shell == null || shell.isDisposed()) {
      AppLog.LOG.error(ex.getMessage(), ex);
      return;
    }
    // valueOf turns a null message into the text "null" rather than throwing.
    String text = String.valueOf(ex.getMessage());
    if (details && ex.getCause() != null) {
      text += "\n\n" + ex.getCause();
    }
    MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
    box.setText("Error");
    box.setMessage(text);
    box.open();
  }
}
