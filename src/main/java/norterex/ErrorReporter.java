package norterex;

import com.syntevo.common.gui.GuiThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports internal errors: logs them and tells the user in a message box.
 */
final class ErrorReporter {

  private static final Log LOG = Logs.getLog("norterex.errors");

  /**
   * May be called from any thread; the message box opens on the GUI thread.
   */
  public void report(@NotNull String message, @Nullable Throwable t) {
    // Logged at once on the calling thread; the box follows later, on the GUI thread.
    LOG.error(message, t);
    // Without a throwable, the message alone; otherwise the throwable's class and message are
    // added.
    final String detail = t == null ? message :
                          message + "\n\n" + t.getClass().getName() + (t.getMessage() != null ? ": " + t.getMessage() : "");
    GuiThread.asyncExec(() -> MessageBoxes.showError(
      AppInfo.getName(), "An internal error occurred.", detail, t != null,
      GuiThread.getContextProvider().getContext()));
  }
}
