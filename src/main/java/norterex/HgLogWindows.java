package norterex;

import java.io.File;
import com.syntevo.common.gui.GuiThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens Hg log windows (the Log action and `--log DIR` for Mercurial repositories). When the last
 * window of the program (log or project window) closes, the program ends.
 */
public final class HgLogWindows {

  private static final Log LOG = Logs.getLog("norterex.log");

  private HgLogWindows() {
  }

  public static boolean isHgRoot(@NotNull File root) {
    return new File(root, ".hg").isDirectory();
  }

  /**
   * Opens the log of the Mercurial repository at root; callable from any thread.
   *
   * @return the page, or null when root is no Mercurial working tree
   */
  @Nullable
  public static HgLogPage open(@NotNull AppContext app, @NotNull File root, @NotNull ProgressMonitor monitor) {
    // Made absolute so the warning and the status message show the full path.
    final File directory = root.getAbsoluteFile();
    if (!isHgRoot(directory)) {
      LOG.warn("No Mercurial repository at " + directory);
      return null;
    }
    monitor.setMessage("Opening the log of " + directory + "...");
    // Progress runs from 0 of 1 to 1 of 1 once the page is open.
    monitor.setProgress(0, 1);
    // The page is built and opened on the GUI thread, and the caller waits until it is open.
    final HgLogPage page = GuiThread.invokeAndWait(() -> {
      final RepoSource repoSource = new RepoSource(directory, RefConstants.ROOT);
      final HistoryStore historyStore = new HistoryStore(repoSource.getSelectionKey(), app.getRepositoryRegistry());
      final Preferences preferences = new Preferences(new Theme());
      final HgLogPage newPage = new HgLogPage(RefConstants.ROOT, LogMode.DEFAULT, repoSource, historyStore, app, preferences,
                                              GraphSettings.getDefault());
      // Tracked before it opens, so closing it counts toward ending the program.
      app.getProjectWindows().track(newPage.getShell());
      newPage.open();
      LOG.info("Opened '" + newPage.getShell().getText() + "'");
      return newPage;
    });
    monitor.setProgress(1, 1);
    return page;
  }

  /**
   * Opens the log of the Mercurial repository at root (GUI thread or any other).
   */
  @Nullable
  public static HgLogPage open(@NotNull AppContext app, @NotNull File root) {
    // A monitor that drops all messages and progress.
    return open(app, root, new ProgressMonitor() {
      @Override
      public void setMessage(@NotNull String message) {
      }

      @Override
      public void setProgress(int done, int total) {
      }
    });
  }
}
