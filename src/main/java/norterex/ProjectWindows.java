package norterex;

import java.io.File;

import com.syntevo.common.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens project windows. Closing the last window (project or log window) ends the program, unless
 * a tray icon keeps it running. The public methods may be called from any thread; they do their work on the GUI
 * thread.
 */
final class ProjectWindows implements FrameOwner {

  static final String URL_PREFIX = "norterex://";

  private static final Log LOG = Logs.getLog("norterex.windows");

  private final AppContext app;
  // set once the display starts disposing (GUI thread only)
  private boolean displayDisposing;
  private boolean disposeListenerAdded;
  // the open top-level windows: project and log windows (GUI thread only)
  private final java.util.Set<Shell> topLevelShells = new java.util.HashSet<>();
  // runs the repository initializations offered here
  private JobRunner initJobs;

  ProjectWindows(@NotNull AppContext app) {
    this.app = app;
  }

  /**
   * Opens the repository at or above the path in a project window, or brings its window to front.
   *
   * @param path a directory, a norterex:// URL (opens a window without repository for now), or
   *             null for a window without repository
   */
  public void openProject(@Nullable String path) {
    GuiThread.invokeAndWait(() -> {
      open(path, null);
    });
  }

  /**
   * Runs a launch command for the path: the log of the repository, or the blame of a file in a Git
   * repository; for any other path the project window of the repository (of the file, for blame).
   *
   * @return whether a repository window shows
   */
  public boolean performCommand(@NotNull String path, @NotNull LaunchCommand command, @NotNull ProgressMonitor progressMonitor) {
    progressMonitor.setMessage("Opening " + path + "...");
    progressMonitor.setProgress(0, 1);
    final String directory;
    if (command == LaunchCommand.blame && !path.startsWith(URL_PREFIX)) {
      final File file = new File(path);
      directory = file.isDirectory() ? file.getPath() : file.getAbsoluteFile().getParent();
      if (file.isFile() && AnnotateFrames.open(app, file.getAbsoluteFile())) {
        progressMonitor.setProgress(1, 1);
        return true;
      }
    }
    else {
      directory = path;
    }
    LOG.info("Command " + command + " for " + path);
    final boolean[] opened = new boolean[1];
    GuiThread.invokeAndWait(() -> {
      if (command == LaunchCommand.log && !directory.startsWith(URL_PREFIX)) {
        opened[0] = LogWindows.open(app, new File(directory).getAbsoluteFile());
        if (opened[0]) {
          return;
        }
      }
      final ProjectWindow window = open(directory, null);
      opened[0] = window != null && window.getRoot() != null;
    });
    progressMonitor.setProgress(1, 1);
    return opened[0];
  }

  /**
   * Closes all windows and ends the program, as the Exit action does. On the GUI thread.
   */
  void exit() {
    new ExitAction(app.getWindowManager(), app.getCommandContext().getUiContext()).execute();
  }

  /**
   * On the GUI thread. When nothing can be opened, the user is told, and a window without
   * repository opens if no window is left.
   *
   * @param requester the window asking, as dialog parent; may be null
   * @return the window now showing, or null
   */
  @Nullable
  ProjectWindow open(@Nullable String path, @Nullable ProjectWindow requester) {
    if (path == null) {
      return createWindow(null);
    }
    if (path.startsWith(URL_PREFIX)) {
      LOG.info("Opening " + path + " as a window without repository; repository URLs are not handled yet");
      return createWindow(null);
    }

    final File directory = new File(path).getAbsoluteFile();
    final File root = findRoot(directory);
    if (root == null) {
      if (directory.isDirectory()) {
        if (!offerInit(directory, requester) && app.getWindowManager().getWindows().isEmpty()) {
          createWindow(null);
        }
        return null;
      }
      final String message = directory.isDirectory() ?
                             "No Git or Mercurial repository was found at " + directory + " or above." :
                             "The directory " + directory + " does not exist.";
      return fail(message, requester);
    }

    final ProjectWindow existing = app.getWindowManager().find(root);
    if (existing != null) {
      existing.bringToFront();
      return existing;
    }

    final RepositoryState state;
    if (isGitRoot(root)) {
      // Reading the repository once tells a broken one before its window opens.
      try {
        app.getRepositoryOpener().open(root).close();
      }
      catch (GitRuntimeException e) {
        return fail("The Git repository at " + root + " cannot be read: " + e.getMessage(), requester);
      }
      state = new GitRepositoryState(root);
    }
    else {
      state = new RepositoryState(root, "Mercurial");
    }
    return createWindow(state);
  }

  /**
   * The nearest directory at or above the given one holding .git (directory or "gitdir:" file) or
   * a .hg directory; null if there is none.
   */
  @Nullable
  static File findRoot(@NotNull File directory) {
    if (!directory.isDirectory()) {
      return null;
    }
    for (File dir = directory; dir != null; dir = dir.getParentFile()) {
      if (isGitRoot(dir) || new File(dir, ".hg").isDirectory()) {
        return dir;
      }
    }
    return null;
  }

  private static boolean isGitRoot(@NotNull File dir) {
    return new File(dir, ".git").exists();
  }

  /**
   * Offers to initialize a Git or Mercurial repository in a directory that holds none; the new
   * repository opens when done, in place of the requester if that shows no repository.
   *
   * @return whether the user chose to initialize it
   */
  private boolean offerInit(@NotNull File directory, @Nullable ProjectWindow requester) {
    final VcsType vcsType = askInit(directory, requester != null ? requester.getShell() : null);
    if (vcsType == null) {
      return false;
    }
    if (initJobs == null) {
      initJobs = new JobRunner(new Workspace(app.getCommandContext().getUiContext()), repository -> new ScopedHandle(repository,
        repository.isHg() ? Runner.hg(repository.getRoot(), CommandListener.NONE) : Runner.git(repository.getRoot(), CommandListener.NONE)));
    }
    initJobs.run(new DirectoryInitTask(directory, vcsType, context -> {
      final ProjectWindow opened = open(directory.getPath(), requester);
      if (opened != null && requester != null && opened != requester && requester.getState() == null && !requester.getShell().isDisposed()) {
        requester.getShell().close();
      }
    }), new JobName("Initialize " + directory));
    return true;
  }

  /**
   * Asks whether to initialize a Git or a Mercurial repository in the directory.
   *
   * @return the kind chosen, or null if cancelled
   */
  @Nullable
  private static VcsType askInit(@NotNull File directory, @Nullable Shell parent) {
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    final Shell dialog = parent != null ? new Shell(parent, style) : new Shell(GuiThread.getDisplay(), style);
    dialog.setText("Initialize Repository");
    dialog.setLayout(new GridLayout(3, true));
    final Label label = new Label(dialog, SWT.WRAP);
    label.setText("No Git or Mercurial repository was found at " + directory + " or above.\n\nInitialize a new repository there?");
    label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
    final VcsType[] chosen = new VcsType[1];
    for (VcsType type : new VcsType[]{VcsType.GIT, VcsType.HG, null}) {
      final Button button = new Button(dialog, SWT.PUSH);
      button.setText(type != null ? type.getDisplayName() : "Cancel");
      button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      button.addListener(SWT.Selection, event -> {
        chosen[0] = type;
        dialog.close();
      });
    }
    dialog.pack();
    dialog.open();
    while (!dialog.isDisposed()) {
      if (!dialog.getDisplay().readAndDispatch()) {
        dialog.getDisplay().sleep();
      }
    }
    return chosen[0];
  }

  @Nullable
  private ProjectWindow fail(@NotNull String message, @Nullable ProjectWindow requester) {
    LOG.warn(message);
    MessageBoxes.showWarning(AppInfo.getName(), "Cannot open the repository.", message, false,
                             requester != null ? new FilterContext(requester.getShell()) : app.getCommandContext().getUiContext());
    if (app.getWindowManager().getWindows().isEmpty()) {
      createWindow(null);
    }
    return null;
  }

  @NotNull
  private ProjectWindow createWindow(@Nullable RepositoryState state) {
    final ProjectWindow window = new ProjectWindow(app, state);
    final WindowManager windowManager = app.getWindowManager();
    windowManager.add(window);
    if (state != null) {
      app.getCore().getSynchronizer().add(state);
    }
    window.getShell().addListener(SWT.Dispose, event -> closed(window));
    track(window.getShell());
    window.open();
    LOG.info("Opened project window '" + window.getShell().getText() + "'");
    return window;
  }

  private void closed(@NotNull ProjectWindow window) {
    app.getWindowManager().remove(window);
    if (window.getState() != null) {
      app.getCore().getSynchronizer().remove(window.getState());
    }
  }

  /**
   * Counts the shell among the top-level windows: once the last of them is closed, the program
   * ends. On the GUI thread.
   */
  @NotNull
  @Override
  public org.eclipse.swt.widgets.Display getDisplay() {
    return app.getDisplay();
  }

  @Override
  public void frameOpened(@NotNull Shell shell) {
    track(shell);
  }

  void track(@NotNull Shell shell) {
    if (!disposeListenerAdded) {
      disposeListenerAdded = true;
      GuiThread.getDisplay().addListener(SWT.Dispose, event -> displayDisposing = true);
    }
    topLevelShells.add(shell);
    shell.addListener(SWT.Dispose, event -> {
      topLevelShells.remove(shell);
      if (displayDisposing || !topLevelShells.isEmpty() || app.getTrayIcon().isInstalled()) {
        return;
      }
      // The last window is gone: disposing the display ends the event loop and the program. Later,
      // so that whoever closed the window (e.g. the Exit action) finishes first; skipped when the
      // display is on its way out already.
      GuiThread.asyncExec(() -> {
        if (!displayDisposing && topLevelShells.isEmpty()) {
          GuiThread.dispose();
        }
      });
    });
  }
}
