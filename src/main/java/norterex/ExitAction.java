package norterex;

import com.syntevo.common.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * Closes every window and ends the program. When a window refuses to close (e.g. the user cancels
 * saving), the program keeps running.
 */
final class ExitAction extends BaseAction {

  private final WindowManager windowManager;
  private final FilterContext context;

  ExitAction(@NotNull WindowManager windowManager, @NotNull FilterContext context) {
    this.windowManager = windowManager;
    this.context = context;
  }

  @Override
  protected void execute() {
    log("Exit requested");
    // On a refusal the display must stay, or the windows still open would lose their event loop.
    if (!windowManager.closeAll()) {
      log("Exit cancelled: a window stays open");
      return;
    }
    // Disposing the display ends the event loop; openInstance then exits the process.
    GuiThread.dispose();
  }

  @NotNull
  FilterContext getContext() {
    return context;
  }
}
