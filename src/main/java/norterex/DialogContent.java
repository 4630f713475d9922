package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The message line of a dialog, which its validation sets.
 */
public interface DialogContent {
  /**
   * Validation of the dialog sets the message line through this; the text is never null.
   */
  void setMessage(@NotNull String message);
}
