package norterex;

import com.syntevo.common.gui.GuiThread;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Windows only, queued once the first window is up: brings the tray icon up to date with the
 * windows now open.
 */
final class PlatformSetupTask implements Runnable {

  private final NorteRexApp owner;
  private final Display display;
  private final AppContext app;

  PlatformSetupTask(@NotNull NorteRexApp owner, @NotNull Display display, @NotNull AppContext app) {
    this.owner = owner;
    this.display = display;
    this.app = app;
  }

  @Override
  public void run() {
    // This runs after being queued, so the display may be gone or the tray icon missing by then;
    // it then does nothing.
    if (!Environment.isWindows() || display.isDisposed() || app.getTrayIcon() == null) {
      return;
    }
    app.getTrayIcon().update(GuiThread.getContextProvider().getContext());
  }
}
