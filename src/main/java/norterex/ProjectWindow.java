package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.common.gui.GuiThread;

/**
 * One project window: a shell titled after the repository directory, with the main menu. A window
 * without repository offers only the menu. Must be used on the GUI thread.
 */
final class ProjectWindow {

  /**
   * Used alone for a window without repository, and after the directory name otherwise.
   */
  private static final String APP_TITLE = "NorteRex/Hg";
  private static final Log LOG = Logs.getLog("norterex.windows");

  private final AppContext app;
  private final File root;
  private final RepositoryState state;
  private final Shell shell;
  private final JAction openAction;
  private final JAction refreshAction;
  private final JAction logAction;
  private RepositoryContext context;
  private FileStatusTable fileTable;
  private SidebarView sidebar;
  private RewriteCommitsController outgoing;
  private boolean closeConfirmed;

  /**
   * @param state the repository shown, or null for a window without repository
   */
  ProjectWindow(@NotNull AppContext app, @Nullable RepositoryState state) {
    this.app = app;
    this.state = state;
    // root is null exactly when state is null.
    this.root = state != null ? state.getRoot() : null;
    this.openAction = new JAction("&Open...", "Open a repository in a project window.", null, this::chooseAndOpen);
    // Refresh and Log are enabled only once createContent has made a context, that is, only in a
    // window with a repository.
    this.refreshAction = new JAction("&Refresh", "Read the repository's state and files again.", null, this::refresh, () -> context != null);
    this.logAction = new JAction("&Log", "Show the history of the repository.", null, () -> LogWindows.open(app, root), () -> context != null);

    final Display display = GuiThread.getDisplay();
    shell = new Shell(display, SWT.SHELL_TRIM);
    shell.setText(getTitle(root));
    final Image icon = AppImages.getAppIcon();
    // The icon may be missing or already disposed, and SWT rejects a disposed image.
    if (icon != null && !icon.isDisposed()) {
      shell.setImage(icon);
    }

    final AppController controller = new AppController(app, this);
    final Menu bar = new Menu(shell, SWT.BAR);
    final MenuItem projectItem = new MenuItem(bar, SWT.CASCADE);
    projectItem.setText("&Project");
    projectItem.setMenu(new MainMenuFactory(controller).createMenu(shell));
    shell.setMenuBar(bar);

    // Runs after the menu bar is set and before the shell is sized and placed.
    createContent(controller);

    shell.setSize(900, 600);
    final Rectangle area = display.getPrimaryMonitor().getClientArea();
    // This window is not yet in the window manager, so the count is of the windows before it.
    // Offsets are 0, 30, 60, 90, 120, then 0 again for the sixth.
    final int offset = 30 * (app.getWindowManager().getWindows().size() % 5);
    // Centered on the primary monitor's client area; Math.max pins it to the left or top edge when
    // the area is smaller than 900x600.
    shell.setLocation(area.x + Math.max(0, (area.width - 900) / 2) + offset,
                      area.y + Math.max(0, (area.height - 600) / 2) + offset);
  }

  /**
   * "name - NorteRex/Hg" for a repository, plain "NorteRex/Hg" without one.
   */
  @NotNull
  static String getTitle(@Nullable File root) {
    return root != null ? root.getName() + " - " + APP_TITLE : APP_TITLE;
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }

  /**
   * The repository root, or null for a window without repository.
   */
  @Nullable
  public File getRoot() {
    return root;
  }

  @Nullable
  public RepositoryState getState() {
    return state;
  }

  @NotNull
  public JAction getOpenAction() {
    return openAction;
  }

  @NotNull
  public JAction getRefreshAction() {
    return refreshAction;
  }

  @NotNull
  public JAction getLogAction() {
    return logAction;
  }

  /**
   * The repository shown, or null for a window without repository.
   */
  @Nullable
  public RepositoryContext getContext() {
    return context;
  }

  @Nullable
  public SidebarView getSidebar() {
    return sidebar;
  }

  /**
   * The list of the current branch's commits that can be rewritten (Git), else null.
   */
  @Nullable
  public RewriteCommitsController getOutgoing() {
    return outgoing;
  }

  @Nullable
  public FileStatusTable getFileTable() {
    return fileTable;
  }

  void open() {
    shell.open();
  }

  void bringToFront() {
    // A minimized shell is restored first so it shows when activated.
    if (shell.getMinimized()) {
      shell.setMinimized(false);
    }
    shell.forceActive();
  }

  /**
   * A repository gets the branches sidebar and the file table side by side, over the output pane,
   * which shows the commands run for the repository from the first load on.
   */
  private void createContent(@NotNull AppController controller) {
    if (state != null) {
      shell.setLayout(new GridLayout(1, false));
      final org.eclipse.swt.widgets.ToolBar toolBar = new org.eclipse.swt.widgets.ToolBar(shell, SWT.FLAT | SWT.RIGHT);
      final SashForm vertical = new SashForm(shell, SWT.VERTICAL);
      vertical.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      final SashForm horizontal = new SashForm(vertical, SWT.HORIZONTAL);
      // The context must exist before the panes below, which all take it.
      context = RepositoryContext.open(root, new FilterContext(shell));
      OutputPane.create(vertical, controller, context);
      sidebar = SidebarView.create(horizontal, context, controller.getActionRegistry());
      sidebar.addFlowButton(toolBar);
      final SashForm files = new SashForm(horizontal, SWT.VERTICAL);
      fileTable = FileStatusTable.create(files, context);
      FileActions.install(app, context, fileTable, controller.getActionRegistry());
      // Only Git gets the outgoing list, so the close check, which reads outgoing, is registered
      // only then.
      if (context.getLocalRepository().isGit()) {
        outgoing = OutgoingCommitsModel.create(files, context, new LogLauncher(app));
        // Child order in the files sash: file table 2, outgoing list 1.
        files.setWeights(2, 1);
        shell.addListener(SWT.Close, this::confirmClose);
      }
      // Weights follow child creation order: sidebar 1, files 3.
      horizontal.setWeights(1, 3);
      // The horizontal sash is created before the output pane, so it gets 3 and sits above the
      // pane, which gets 1.
      vertical.setWeights(3, 1);
      // The context lives as long as the shell and is disposed with it.
      shell.addDisposeListener(e -> context.dispose());
      if (context.getLocalRepository().isHg()) {
        checkConnectivity();
      }
      // Keeps the no-repository labels below out of a repository window.
      return;
    }
    shell.setLayout(new GridLayout(1, false));
    final Label header = new Label(shell, SWT.NONE);
    final Label detail = new Label(shell, SWT.WRAP);
    header.setText("No repository open.");
    detail.setText("Use Project > Open... to open a Git or Mercurial repository.");
    header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    detail.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
  }

  /**
   * Checks in the background that Mercurial reaches the repository's default path, if it has one;
   * an unreachable one is reported in an error box.
   */
  private void checkConnectivity() {
    // Read once; the background job works with this context.
    final RepositoryContext checked = context;
    checked.getJobRunner().run(() -> {
      // `hg paths default` prints the default path. A failure or empty output means there is none,
      // and nothing is checked.
      final Runner.Result paths = Runner.hg(root, checked.getCommandListener()).run("paths", "default");
      if (paths.isSuccess() && !paths.getOutput().isEmpty()) {
        new ConnectivityTask(new Repository(paths.getOutput().get(0).trim()), new RepositoryListener() {
          @Override
          public void onRepository(Repository repository) {
            // Only a reachable repository is logged; directories reported are ignored.
            LOG.info("Mercurial reaches " + repository.getName(true));
          }

          @Override
          public void onDirectory(@NotNull File dir) {
          }
        }, new HgEnvironment(), checked.getWorkspace()).run();
      }
    }, new JobName("Check the connectivity of " + root.getName()));
  }

  /**
   * Reads the repository's branches again, e.g. as changed outside the program; nothing without a
   * repository.
   */
  void loadExternalBranches() {
    // null in a window without repository.
    if (context != null) {
      context.refresh();
    }
  }

  private void refresh() {
    // Called only through refreshAction, which needs a context; fileTable is always set along with
    // it.
    context.refresh();
    fileTable.reload();
  }

  /**
   * Asks for a directory and opens it in a new window or in place of this one, as the Project
   * preferences say, or as the user answers with "Ask". A window without repository gives way to the
   * new window.
   */
  private void chooseAndOpen() {
    final DirectoryDialog dialog = new DirectoryDialog(shell);
    dialog.setText("Open Repository");
    dialog.setMessage("Select the working tree of a Git or Mercurial repository.");
    // Starts the dialog in the directory that holds the current repository.
    if (root != null) {
      dialog.setFilterPath(root.getParent());
    }
    final String path = dialog.open();
    // null when the user cancels.
    if (path == null) {
      return;
    }
    // A window without repository always opens in place, so it is replaced. A null preference
    // means the user is asked.
    final Boolean newWindow = state == null ? Boolean.FALSE : getPreferences().getOpenProjectInNewWindow();
    if (newWindow != null) {
      open(path, newWindow);
      return;
    }
    ChoiceDialog.create("Open Project", "Open the repository in a new window or in the current window?", path,
                        new String[]{"In new window", "In current window"}, 0, new FilterContext(shell)).setListener(index -> {
      // Any negative index opens nothing.
      if (index >= 0) {
        open(path, index == 0);
      }
    });
  }

  /**
   * Opens the repository; unless in a new window, its window takes this one's place and this one
   * closes.
   */
  private void open(@NotNull String path, boolean newWindow) {
    final ProjectWindow opened = app.getProjectWindows().open(path, this);
    // open gives null on failure, or this window itself when it already shows the repository; in
    // both cases this window stays.
    if (opened != null && opened != this && !newWindow) {
      // The new window takes this window's bounds before this one closes.
      opened.getShell().setBounds(shell.getBounds());
      shell.close();
    }
  }

  /**
   * With the reminder on, a window whose current branch has commits not pushed yet (as the Outgoing
   * list marks them) closes only once the user confirms it.
   */
  private void confirmClose(@NotNull Event event) {
    // closeConfirmed lets through the second close that the dialog starts. Only Git windows get
    // this listener, so outgoing is set.
    if (closeConfirmed || !getPreferences().isShowWarningUnpushedChanges() || outgoing.getRows().stream().noneMatch(CommitRow::isOutgoing)) {
      return;
    }
    // Vetoes this close; the dialog may close the shell again.
    event.doit = false;
    ChoiceDialog.create("Close Project", "The current branch has commits that are not pushed yet.", "Close the project window anyway?",
                        new String[]{"Close"}, 0, new FilterContext(shell)).setListener(index -> {
      if (index == 0) {
        closeConfirmed = true;
        shell.close();
      }
    });
  }

  @NotNull
  private GeneralPreferences getPreferences() {
    // Read anew on each call, so the current preferences apply.
    return new ApplicationSettings(app.getDataStore().copySettings()).getGeneralPreferences();
  }
}
