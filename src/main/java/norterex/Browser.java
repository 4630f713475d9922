package norterex;

import com.syntevo.common.gui.GuiThread;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
 * Opens web pages in the user's default browser.
 */
public final class Browser {

  private static final Log LOG = Logs.getLog("norterex.browser");

  private Browser() {
  }

  /**
   * Hands the URL to the desktop (Program.launch) on the GUI thread; returns at once when called
   * on another thread.
   */
  public static void open(@NotNull String url) {
    if (GuiThread.isGuiThread()) {
      launch(url);
    }
    else {
      // Off the GUI thread the launch is only queued, so open returns before the browser starts.
      GuiThread.asyncExec(() -> launch(url));
    }
  }

  private static void launch(@NotNull String url) {
    LOG.info("Opening " + url);
    // Program.launch reports failure by returning false; failure is only logged.
    if (!Program.launch(url)) {
      LOG.warn("Could not open " + url + " in a browser.");
    }
  }
}
