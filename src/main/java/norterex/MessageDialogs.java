/*
 * Convenience wrappers that run a message box or a confirmation prompt through the GUI thread's
 * invokeAndWait and hand the answer back to the calling thread.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.common.gui.GuiThread;

/**
 * Warnings and yes/no questions that may be asked from any thread; they block until answered.
 */
final class MessageDialogs {
  private MessageDialogs() {
  }

  static void showWarning(@Nullable Shell parent, @NotNull String header, @NotNull String message, boolean showDetails,
                          @NotNull FilterContext context) {
    // The dialog title is the parent's window text, or empty when the parent is null or already
    // disposed.
    GuiThread.invokeAndWait(() -> MessageBoxes.showWarning(parent != null && !parent.isDisposed() ? parent.getText() : "", header, message,
                                                           showDetails, context));
  }

  /**
   * @return whether the user answered with the button
   */
  static boolean confirm(@Nullable Shell parent, @NotNull String question, @NotNull String details, @NotNull String button,
                         boolean defaultNo, @NotNull FilterContext context) {
    // A one-element array lets the Job in the lambda write the answer. It stays false unless that
    // Job has run before invokeAndWait returns.
    final boolean[] confirmed = new boolean[1];
    GuiThread.invokeAndWait(() -> new ConfirmPrompt(button, question, button, "Cancel", defaultNo, details, context).onAnswer(new Job() {
      @Override
      protected void execute() {
        confirmed[0] = true;
      }
    }));
    return confirmed[0];
  }
}
