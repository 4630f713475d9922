package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;

/**
 * The application's tray icon (installed on Windows by NorteRexApp.setUpTray): its tool tip names
 * the open repositories, and a click brings the program to front, opening an empty project window
 * when none is left.
 */
final class TrayIcon {

  private final Display display;
  private final WindowManager windowManager;
  private final ProjectWindows projectWindows;

  TrayIcon(@NotNull Display display, @NotNull WindowManager windowManager, @NotNull ProjectWindows projectWindows) {
    this.display = display;
    this.windowManager = windowManager;
    this.projectWindows = projectWindows;
  }

  /**
   * Whether the tray holds the icon; then the program keeps running without windows.
   */
  public boolean isInstalled() {
    if (display.isDisposed()) {
      return false;
    }
    final Tray tray = display.getSystemTray();
    // True only while the tray holds some item; a disposed display counts as none.
    return tray != null && tray.getItemCount() > 0;
  }

  /**
   * On the GUI thread.
   *
   * @param context its shell, when still open, is the window brought to front
   */
  public void update(@NotNull FilterContext context) {
    if (!isInstalled()) {
      return;
    }
    final List<ProjectWindow> windows = windowManager.getWindows();
    // With no window left, the click opens an empty project window instead of updating the tool
    // tip.
    if (windows.isEmpty()) {
      projectWindows.openProject(null);
      return;
    }

    final StringBuilder toolTip = new StringBuilder(AppInfo.getName());
    for (ProjectWindow window : windows) {
      // One line per window title after the application name.
      toolTip.append('\n').append(window.getShell().getText());
    }
    for (TrayItem item : display.getSystemTray().getItems()) {
      item.setToolTipText(toolTip.toString());
    }

    Shell shell = context.getShell();
    // A closed context window falls back to the active shell; with neither, nothing is brought to
    // front.
    if (shell == null || shell.isDisposed()) {
      shell = windowManager.getActiveShell();
    }
    if (shell != null) {
      // Restored before activating, so a minimized window actually shows.
      shell.setMinimized(false);
      shell.forceActive();
    }
  }
}
