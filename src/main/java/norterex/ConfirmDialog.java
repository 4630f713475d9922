package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user to confirm an operation with its button or Cancel; the confirmed action runs only
 * after the button. Must be used on the GUI thread.
 */
public final class ConfirmDialog {
  private final ChoiceDialog dialog;

  /**
   * @param warning   whether the operation may lose data (Cancel is the default then)
   * @param helpTopic unused
   */
  public ConfirmDialog(@NotNull String title, @NotNull String question, @NotNull String details, @NotNull String buttonText,
                       boolean warning, @Nullable String helpTopic, @Nullable FilterContext context) {
    // There is a single button at index 0; with warning the default index is -1 rather than that
    // button.
    dialog = ChoiceDialog.create(title, question, details, new String[]{buttonText}, warning ? -1 : 0, context);
  }

  /**
   * The handler is told when the user confirms.
   */
  public void open(@NotNull ConfirmHandler handler) {
    // Only index 0, the confirm button, runs the handler; any other answer does nothing.
    dialog.setListener(index -> {
      if (index == 0) {
        handler.onConfirm();
      }
    });
  }

  public void setAction(@NotNull ConfirmCallback action) {
    dialog.setListener(index -> {
      if (index == 0) {
        action.onConfirm();
      }
    });
  }

  public void setConfirmation(@NotNull ConfirmedAction action) {
    dialog.setListener(index -> {
      if (index == 0) {
        action.perform();
      }
    });
  }
}
