package norterex;

import com.syntevo.common.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a log window's operations on the GUI thread, after the running background load, and tells
 * them in the status line.
 */
public final class ActionRouter implements ActionHandler {

  private final BusyHandler busyHandler;
  private final UiBinding uiBinding;
  private final PageBase page;
  private final OutputPanel outputPanel;
  private final StatusHandler statusHandler;

  public ActionRouter(@NotNull BusyHandler busyHandler, @NotNull UiBinding uiBinding, @NotNull PageBase page,
                      @NotNull OutputPanel outputPanel, @NotNull StatusHandler statusHandler) {
    this.busyHandler = busyHandler;
    this.uiBinding = uiBinding;
    this.page = page;
    this.outputPanel = outputPanel;
    this.statusHandler = statusHandler;
  }

  @Override
  public void schedule(@NotNull Runnable task) {
    if (page.isClosed()) {
      return;
    }
    if (!GuiThread.isGuiThread()) {
      uiBinding.asyncExec(() -> schedule(task));
      return;
    }
    if (busyHandler.isBusy()) {
      // try again once the load has ended
      uiBinding.asyncExec(() -> GuiThread.getDisplay().timerExec(200, () -> schedule(task)));
      return;
    }
    statusHandler.show("Refreshing...");
    outputPanel.reveal(false);
    task.run();
  }
}
