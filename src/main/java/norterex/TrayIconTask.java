/*
 * Runnable that calls the app's tray setup with the context and display it was given, for posting
 * to the GUI thread.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Sets up the tray icon on the GUI thread (NorteRexApp.setUpTray).
 */
final class TrayIconTask implements Runnable {

  private final NorteRexApp owner;
  private final AppContext app;
  private final Display display;

  TrayIconTask(@NotNull NorteRexApp owner, @NotNull AppContext app, @NotNull Display display) {
    this.owner = owner;
    this.app = app;
    this.display = display;
  }

  @Override
  public void run() {
    owner.setUpTray(app, display);
  }
}
