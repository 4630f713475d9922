package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a failure to the user.
 */
public final class ExceptionHandler {
  private ExceptionHandler() {
  }

  /**
   * @param error whether it shows as an error, else as a warning
   */
  public static void handle(@NotNull RebaseException exception, boolean error, @NotNull FilterContext context) {
    // Without a message, toString still gives the box a text naming the exception.
    final String message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
    // Shown later on the GUI thread, so this can be called from a job thread.
    com.syntevo.common.gui.GuiThread.asyncExec(() -> {
      if (error) {
        MessageBoxes.showError(AppInfo.getName(), "The operation failed.", message, false, context);
      }
      else {
        MessageBoxes.showWarning(AppInfo.getName(), "The operation failed.", message, false, context);
      }
    });
  }
}
