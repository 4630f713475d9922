package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A warning the user closes; the result is told when it is closed.
 */
final class WarningPrompt {
  private final String title;
  private final String message;
  private final boolean showDetails;
  private final FilterContext window;

  private WarningPrompt(String title, String message, boolean showDetails, FilterContext window) {
    this.title = title;
    this.message = message;
    this.showDetails = showDetails;
    this.window = window;
  }

  /**
   * @param icon    shown by the warning box itself
   * @param details more text, or null
   */
  @NotNull
  static WarningPrompt create(@Nullable Image icon, @NotNull String title, @NotNull String message, boolean showDetails,
                              @Nullable String details, @NotNull FilterContext window) {
    // Details follow the message after a blank line. For example, message "Failed" with details
    // "exit 1" becomes "Failed", an empty line, then "exit 1".
    return new WarningPrompt(title, details != null ? message + "\n\n" + details : message, showDetails, window);
  }

  void onAnswer(@NotNull DialogResult result) {
    MessageBoxes.showWarning(PullMessages.title(), title, message, showDetails, window);
    // Reported only after showWarning returns, and always as 0 whatever the user did.
    result.onResult(0);
  }
}
