/*
 * Builds the Mercurial log window for one repository. The constructor takes the repository's data
 * and graph from the registry and wires the log loader, busy handling, log state, ref panel and
 * action routing. The framework then calls createContents, which lays out the views; initActions,
 * which builds menus from those views; configureShell, which uses both and registers settings
 * listeners; and afterOpen, which starts the log model. Selection changes arrive through the
 * static selectionChanged hook and update the selection controller and graph panel. Several fields
 * are package-visible so the small helper classes can reach them, and dispose releases what the
 * earlier steps registered.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.Gui;
import com.syntevo.common.gui.GuiView;
import com.syntevo.common.gui.SwtFactory;

/**
 * GUI of "Log" page.
 *
 */
public class HgLogPage extends PageBase implements RepoViewHost, SelectionHost, OperationHost {

  /**
   * Created for this page; shared by the UI bindings and selection controller, and handed to
   * dialogs through getFilterContext.
   */
  private final FilterContext filterContext;

  /**
   * Package-visible so RefPanelRefresh can refresh it.
   */
  final RefPanel refPanel;
  private final RefConstants repoSpec;
  private final LogMode mode;
  private final RepoSource repoSource;
  private final com.syntevo.common.gui.ViewState viewState;

  private final GraphPanel graphPanel;
  private final OutputPanel outputPanel;
  final HistoryStore historyStore;

  private final ChangesPanel changesPanel;
  private final SelectionController selectionController;
  /**
   * Keys of the last applied selection; applySingleSelection compares against it to skip redundant
   * graph redraws.
   */
  private final Set selectedRevisions;

  private final AppContext app;
  /**
   * Package-visible so LogTaskRunner.finish can call update on it.
   */
  final HgLogSource logSource;
  private final HgLogModel logModel;
  private final SettingsLoader settingsLoader;
  private final HgLogCommand hgLogCommand;
  private final BusyHandler busyHandler;
  private final UiBinding uiBinding;
  private final ToolBarHolder toolBarHolder;
  private final SettingsListener settingsListener;
  private final ActionRouter actionRouter;
  private final StatusHandler statusHandler;
  private MainToolBar mainToolBar;
  /**
   * These four are package-visible for helper classes; changesView is null until createContents,
   * menuBuilder until initActions, and toolBar until createToolBar.
   */
  LogState logState;
  ChangesView changesView;
  MenuBuilder menuBuilder;
  ToolBar toolBar;

  public HgLogPage(@NotNull final RefConstants repoSpec, @NotNull final LogMode mode, @NotNull final RepoSource repoSource, @NotNull final HistoryStore historyStore, @NotNull final AppContext app, @NotNull final Preferences preferences, @NotNull final GraphSettings settings) {
    super(null);
    
    filterContext = com.syntevo.common.gui.Gui.getInstance().createFilterContext(this);
    selectedRevisions = new HashSet();
    viewState = new com.syntevo.common.gui.ViewState();
    outputPanel = new OutputPanel();

    this.repoSpec = repoSpec;
    this.mode = mode;
    this.repoSource = repoSource;
    this.historyStore = historyStore;
    this.app = app;

    settingsLoader = new SettingsLoader(app);

    hgLogCommand = new HgLogCommand(outputPanel, "hg-log");

    final HgLogLoader hgLogLoader = new HgLogLoader(app.getExecutor(), hgLogCommand);

    logSource = new HgLogSource(hgLogLoader);
    final LogTaskRunner logTaskRunner = new LogTaskRunner(this, logSource);
    // The busy handler is built before the uiBinding field is assigned, so it gets its own
    // UiBinding instance.
    busyHandler = new BusyHandler(logSource, logTaskRunner, new LogBusyListener(this, logTaskRunner), new UiBinding(this, filterContext));

    final SelectionKey selectionKey = repoSource.getSelectionKey();
    final RepoServices repoServices = app.getRepositoryRegistry().getServices(selectionKey);

    final RepoData repoData = repoServices.getRepoData();
    final GraphData graphData = repoServices.getGraphData();

    // The last argument is true only in DEFAULT mode.
    logState = new LogState(repoData, graphData, mode == LogMode.DEFAULT);
    logModel = new HgLogModel(this.historyStore, repoSource, settings, graphData);

    uiBinding = new UiBinding(this, filterContext);

    final RefListModel refListModel = new RefListModel();
    Binder.bind(refListModel, logModel);

    refPanel = RefPanel.create(refListModel, false);

    // Attached here and detached in dispose.
    this.historyStore.attach(logState, settings, logModel.getFilter(), uiBinding);

    graphPanel = new GraphPanel(selectionKey, uiBinding);

    selectionController = new SelectionController(filterContext);
    changesPanel = new ChangesPanel(selectionKey, preferences);

    setImage(BaseIcons.getLogIcon());

    // The title uses getRepositoryName, which adds detail only when another repository shares the
    // directory name.
    setTitle(getRepositoryName() + " - Log for " + repoSource.getDisplayName());

    statusHandler = StatusHandler.create(selectionKey, this);
    actionRouter = new ActionRouter(busyHandler, uiBinding, this, outputPanel, statusHandler);

    settingsListener = new LogSettingsListener(this);

    toolBarHolder = new LogToolBarHolder(this);

    // Called last, once every final field has been assigned.
    initialize();
  }

  @NotNull
  protected Control createContents(@NotNull final Composite container) {
    final Composite composite = SwtFactory.createComposite(container);

    mainToolBar = new MainToolBar(composite);
    mainToolBar.addView(refPanel.createView("branches", viewState));
    mainToolBar.addView(createGraphView());
    mainToolBar.addView(selectionController.createView(viewState, mainToolBar));
    mainToolBar.addView(graphPanel.createView(viewState));
    mainToolBar.addView(changesPanel.createView("changes", viewState));
    mainToolBar.addView(outputPanel.createView("output", viewState));

    // Created after the views are added, so it receives the graph viewer and the ref panel already
    // set up.
    changesView = new ChangesView(repoSpec, this, this, viewState, logState, graphPanel.getViewer(), refPanel);

    selectionController.setLogState(logState);
    changesPanel.connect(changesView, graphPanel.getViewer());

    addSelectionListener();

    refPanel.initialize();
    outputPanel.initialize();

    logState.initialize();

    final LayoutBuilder layoutManager = new LayoutBuilder(composite);
    layoutManager.init();
    // Margins are skipped on macOS only.
    if (!Environment.isMacOS()) {
      layoutManager.addMargins();
    }

    layoutManager.add(mainToolBar.getControl(), layoutManager.fixedSize(), 0);
    layoutManager.add(logSource.createControl(this, composite), layoutManager.fill(), 0);

    return composite;
  }

  @Override
  protected void registerMenus(@NotNull final Shell shell) {
    // Needs menuBuilder, so initActions must already have run.
    shell.setMenuBar(menuBuilder.getMenuBar());
  }

  /**
   * The created toolbar is kept for configureShell and LogToolBarHolder.
   */
  protected Control createToolBar(@NotNull final Shell shell) {
    toolBar = SwtFactory.createToolBar(shell);

    return toolBar;
  }

  /**
   * Cherry-pick tasks execute their operations through this router.
   */
  @NotNull
  public ActionHandler getActionHandler() {
    return actionRouter;
  }

  @NotNull
  public UiAccess getUiAccess() {
    return uiBinding;
  }

  @NotNull
  public FilterContext getFilterContext() {
    return filterContext;
  }

  @NotNull
  public Display getDisplay() {
    return getShell().getDisplay();
  }

  @NotNull
  @Override
  public RepoInfo getRepository() {
    return repoSource.getRepositoryInfo();
  }

  /**
   * Needs changesView and mainToolBar from createContents; menuBuilder is first assigned here.
   */
  protected void initActions(final Shell shell) {
    menuBuilder = new MenuBuilder(changesView, this, logState, app, this, changesPanel, settingsLoader, this, mainToolBar, outputPanel, logModel, toolBarHolder);
    menuBuilder.createActions();

    // Runs after createActions because it asks menuBuilder for its action key.
    setupRefPanelActions();

    menuBuilder.register(changesPanel);
    menuBuilder.register(outputPanel);

    logState.setContextMenu(menuBuilder.createLogMenu(getShell()));
    outputPanel.setContextMenu(menuBuilder.createOutputMenu(getShell()));

  }

  /**
   * Uses mainToolBar and menuBuilder, so createContents and initActions must have run first. The
   * two settings keys registered here are the ones LogSettingsListener checks; both listeners are
   * removed again in dispose.
   */
  @Override
  protected void configureShell(@NotNull Shell shell) {
    super.configureShell(shell);
    mainToolBar.activate();
    toolBar.setMenu(MenuFactory.createMenu(MessageKeys.TOOLBAR, menuBuilder.getMenuBar(), shell));
    updateToolBar();

    app.getSettingsStore().addListener("settings.accelerators", settingsListener);
    app.getSettingsStore().addListener("settings.log.toolbar.hg", settingsListener);
    app.getSettingsStore().addListener("settings.preferences.textcomponents", changesPanel);
  }

  /**
   * The log model starts only once the window is open; the page's own repository is then selected
   * in the ref panel.
   */
  protected void afterOpen() {
    super.afterOpen();
    logModel.start();

    refPanel.select(repoSource.getSelectionKey(), true);
  }

  /**
   * Stops and removes listeners first, and disposes the log command and busy handler only after
   * super.dispose.
   */
  @Override
  protected void dispose() {
    logModel.dispose();

    mainToolBar.dispose();
    busyHandler.stop();
    app.getSettingsStore().removeListener(settingsListener);
    app.getSettingsStore().removeListener(changesPanel);

    historyStore.detach();
    statusHandler.dispose();
    graphPanel.dispose();
    changesPanel.dispose();
    menuBuilder.dispose();
    super.dispose();

    hgLogCommand.dispose();
    busyHandler.dispose();
  }

  /**
   * The history refresh is scheduled through the action router, and the ref panel refresh is
   * queued to the UI thread.
   */
  public void reload() {
    actionRouter.schedule(new HistoryRefresh(historyStore, uiBinding));

    scheduleRefPanelRefresh();
  }

  /**
   * Like reload, but the history refresh runs at once on the calling thread.
   */
  public void reloadNow() {
    new HistoryRefresh(historyStore, uiBinding).execute();

    scheduleRefPanelRefresh();
  }

  public LogMode getMode() {
    return mode;
  }

  /**
   * Returns the source's path, not the repoSpec field.
   */
  public RefConstants getRepositorySpec() {
    return repoSource.getPath();
  }

  private void setupRefPanelActions() {
    final ActionKey actionKey = menuBuilder.getActionKey();
    refPanel.setContextMenu(menuBuilder.createRefMenu(actionKey));
    // Activating a ref passes the changes view's selection state, supplied by LogSourceProvider.
    refPanel.addAction(Keys.ACTIVATE, actionKey, new LogSourceProvider(this));
  }

  private void scheduleRefPanelRefresh() {
    Gui.invokeLater(new RefPanelRefresh(this));
  }

  /**
   * The graph view shows the rows of the log state.
   */
  private GuiView createGraphView() {
    // Built with the default graph settings, not the settings given to the constructor.
    final GraphBrowser graphBrowser = new GraphBrowser(this, "graph", GraphSettings.getDefault(), viewState);

    GraphBrowser.bindRefresh(logState, graphBrowser);

    return graphBrowser;
  }

  /**
   * Returns the directory name unless another registered root matches it, in which case the
   * resolver's name for the full path is used. For example, roots /a/app and /b/app share "app";
   * if ItemMatcher matches them, the page for /a/app gets the resolved name. The page's own root
   * is skipped, and with no other roots the directory name is returned.
   */
  @NotNull
  private String getRepositoryName() {
    final NameResolver nameResolver = NameResolver.getInstance();
    final Set repoFiles = app.getRepositoryRegistry().getRepositoryRoots();
    final File ownRepoFile = repoSource.getSelectionKey().getRoot();
    final String ownRepoName = ownRepoFile.getName();

    for (Iterator iterator = repoFiles.iterator(); iterator.hasNext();) {
      final File repoFile = (File)iterator.next();

      if (repoFile.equals(ownRepoFile)) {
        continue;
      }

      // another repository has the same directory name, so use a more specific name
      if (ItemMatcher.matches(ownRepoName, repoFile.getName())) {
        return Checks.notNull(nameResolver.resolve(ownRepoFile.getAbsolutePath()));
      }
    }

    return ownRepoName;
  }

  private void addSelectionListener() {
    logState.addSelectionListener(new LogSelectionListener(this));
  }

  /**
   * A single entry with a revision takes the single path; zero entries, several entries, or an
   * entry without a revision clear the views. The finally block records the new keys even if
   * applying fails.
   */
  private void applySelection(final List selection, final boolean selectedAll) {

    try {
      if (selection.size() == 1 && applySingleSelection((HgLogEntry)selection.get(0), selectedAll)) {
        return;
      }

      applyEmptySelection(selectedAll);
    } finally {
      selectedRevisions.clear();
      selectedRevisions.addAll(SelectionUtil.toKeys(selection));
    }
  }

  /**
   * Returns false when the entry has no revision, so the caller falls back to clearing. The
   * comparison below runs before applySelection updates the field, so it still holds the previous
   * selection.
   */
  private boolean applySingleSelection(final HgLogEntry selected, final boolean selectedAll) {
    final RevisionInfo selectedRevision = selected.getRevision();
    if (selectedRevision == null) {
      return false;
    }

    selectionController.select(selected, selectedAll);

    // This local set shadows the field of the same name.
    final Set selectedRevisions = SelectionUtil.toKeys(Collections.singleton(selected));

    // Redraws only when the selection changed, or when selectedAll forces it.
    if (!selectedRevisions.equals(this.selectedRevisions) || selectedAll) {
      graphPanel.show(new RevisionTarget(selectedRevision.getChangeset(), selectedRevision.getRoot(), selectedRevision.getBranch(), selectedRevision.getDate()), selectedRevision.getChanges());
    }

    return true;
  }

  private void applyEmptySelection(final boolean selectedAll) {
    selectionController.select(null, selectedAll);
    graphPanel.clear();
  }

  /**
   * Resets the holder and reinstalls the tool menu; called from configureShell and on toolbar
   * settings changes.
   */
  final void updateToolBar() {
    toolBarHolder.reset();
    final ToolMenu toolMenu = menuBuilder.getToolMenu();
    toolMenu.install(new ToolBarMenu(toolBar, toolMenu.getEntries()), menuBuilder.getMenuBar());
  }

  // Accessor for applySelection from outside this class.
  static void selectionChanged(final HgLogPage page, final List selection, final boolean selectedAll) {
    page.applySelection(selection, selectedAll);
  }

}
