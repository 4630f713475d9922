/*
 * Captures everything runMainWindow needs at construction, so start-up can run later as a queued
 * task. Only IOException and RuntimeException are caught; any other throwable passes through
 * without the error box or the exit.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;

import java.io.IOException;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The first task on the GUI task queue: runs NorteRexApp.runMainWindow and then closes the splash
 * screen by reporting the progress as complete. When start-up fails, the error is logged and shown,
 * and the process exits with -1.
 */
final class MainWindowStarter implements Runnable {

  /**
   * Passed as both the done and the total value, so the monitor sees start-up as finished either
   * way.
   */
  private static final int PROGRESS_TOTAL = 10;

  private final NorteRexApp owner;
  private final String projectPath;
  private final AppLocations locations;
  private final LicenseStore licenseStore;
  private final LaunchCommand defaultTrigger;
  private final Display display;
  private final boolean firstStart;
  private final UiTaskQueue taskQueue;
  private final ProgressMonitor progressMonitor;

  MainWindowStarter(@NotNull NorteRexApp owner, String projectPath, @NotNull AppLocations locations,
                    @NotNull LicenseStore licenseStore, LaunchCommand defaultTrigger, @NotNull Display display,
                    boolean firstStart, @NotNull UiTaskQueue taskQueue, @NotNull ProgressMonitor progressMonitor) {
    this.owner = owner;
    this.projectPath = projectPath;
    this.locations = locations;
    this.licenseStore = licenseStore;
    this.defaultTrigger = defaultTrigger;
    this.display = display;
    this.firstStart = firstStart;
    this.taskQueue = taskQueue;
    this.progressMonitor = progressMonitor;
  }

  @Override
  public void run() {
    try {
      owner.runMainWindow(projectPath, locations, licenseStore, defaultTrigger, display, firstStart, taskQueue, progressMonitor);
      progressMonitor.setProgress(PROGRESS_TOTAL, PROGRESS_TOTAL);
    }
    catch (IOException | RuntimeException e) {
      // Completing the progress first closes the splash screen before the error box opens.
      progressMonitor.setProgress(PROGRESS_TOTAL, PROGRESS_TOTAL);
      Logs.getLog("norterex.startup").error("Start-up failed", e);
      // An exception without a message shows its class name instead, e.g.
      // "java.lang.NullPointerException".
      final String reason = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
      MessageBoxes.showError(AppInfo.getName(), "Could not start " + AppInfo.getName() + ".", reason, false,
                             GuiThread.getContextProvider().getContext());
      // The GUI thread is disposed before the exit, so nothing queued after this task runs.
      GuiThread.dispose();
      System.exit(-1);
    }
  }
}
