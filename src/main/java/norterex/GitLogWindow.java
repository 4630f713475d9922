/*
 * Builds an SWT window that shows one repository's commit log and wires its parts together: a
 * GitLogModel over the table for filtering and selection, and a GitLogViewModel that loads rows on
 * one daemon thread into the shared ViewSettings. Each change reported by the repository context
 * runs the refs listeners and then restarts loading through reload, using the current root refs
 * and passing the group-by-branch flag as the topological order. Reload, selection and refs
 * listeners sit in copy-on-write lists, so a listener may remove itself while the list is being
 * run, as selectWhenLoaded does. The constructor builds only widgets; open must then call init,
 * and disposing the shell stops the view model, the executor and the context.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.common.gui.StatusLabel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git log window: commit table with graph lanes and ref labels, log roots pane, branch-label ruler, commit details.
 */
public final class GitLogWindow {
  private final File root;
  private final Shell shell;
  private final RepositoryContext context;
  private final Composite rootsArea;
  private final Composite rulerArea;
  private final RowTable table;
  private final StyledText details;
  private final Label avatar;
  @Nullable
  private final GravatarCache avatars;
  private final IconListener avatarListener;
  private final StatusLabel status;
  private final SashForm mainSash;
  /**
   * Shared with the view model, which adds the loaded rows here; selectCommit and the log context
   * accessors read it on the GUI thread.
   */
  private final ViewSettings viewSettings = new ViewSettings();
  private final ExecutorService executor;
  /**
   * Run after each model refresh; copy-on-write so removing a listener during the loop raises no
   * ConcurrentModificationException.
   */
  private final List<Runnable> reloadListeners = new CopyOnWriteArrayList<>();
  private final List<Runnable> selectionListeners = new CopyOnWriteArrayList<>();
  private final List<Runnable> refsListeners = new CopyOnWriteArrayList<>();
  /**
   * Set in init, not the constructor, so it is null until then; dispose checks the view model for
   * null for that reason.
   */
  private GitLogModel model;
  private GitLogViewModel viewModel;
  @Nullable
  private Set<String> rootRefs;
  private boolean groupByBranch;
  private LogRootController roots;

  private GitLogWindow(@NotNull File root, @Nullable GravatarCache avatars) {
    this.root = root;
    this.avatars = avatars;
    Display display = GuiThread.getDisplay();
    shell = new Shell(display, SWT.SHELL_TRIM);
    shell.setText(root.getName() + " - Log");
    shell.setLayout(new GridLayout(1, false));
    context = RepositoryContext.open(root, new FilterContext(shell));
    // A single thread keeps loads strictly one after another, and being a daemon it never keeps
    // the JVM alive; init hands it tasks through a TaskQueue.
    executor = Executors.newSingleThreadExecutor(runnable -> {
      Thread thread = new Thread(runnable, "Log-Load-Continuous");
      thread.setDaemon(true);
      return thread;
    });

    status = new StatusLabel(shell);
    status.setText(ViewTitles.getLogTitle());
    status.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    mainSash = new SashForm(shell, SWT.HORIZONTAL);
    mainSash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    rootsArea = new Composite(mainSash, SWT.NONE);
    rootsArea.setLayout(new FillLayout());
    SashForm centre = new SashForm(mainSash, SWT.VERTICAL);
    Composite graph = new Composite(centre, SWT.NONE);
    GridLayout graphLayout = new GridLayout(2, false);
    graphLayout.marginWidth = 0;
    graphLayout.marginHeight = 0;
    graphLayout.horizontalSpacing = 0;
    graph.setLayout(graphLayout);
    rulerArea = new Composite(graph, SWT.NONE);
    rulerArea.setLayout(new FillLayout());
    rulerArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    table = new RowTable(graph);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    Composite detailsArea = new Composite(centre, SWT.NONE);
    detailsArea.setLayout(new GridLayout(2, false));
    avatar = new Label(detailsArea, SWT.NONE);
    avatar.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    // The icon can arrive after the window closed, hence the disposal check; the layout call lets
    // the label take the new image's size.
    avatarListener = icon -> {
      if (!avatar.isDisposed()) {
        avatar.setImage(icon);
        detailsArea.layout();
      }
    };
    details = new StyledText(detailsArea, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP);
    details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Table and graph get 70 percent of the height, details 30.
    centre.setWeights(new int[]{70, 30});
    table.setDateFormat(context.getPreferences().getDateFormats().getShortFormat());
    shell.setSize(1100, 700);
    // Any disposal, by close or by the platform, ends loading and releases the context.
    shell.addDisposeListener(event -> dispose());
  }

  /**
   * Opens the log of a Git repository (GUI thread).
   */
  @NotNull
  public static GitLogWindow open(@NotNull File root) {
    return open(root, null);
  }

  /**
   * @param avatars shows the author's image beside the commit details
   */
  @NotNull
  public static GitLogWindow open(@NotNull File root, @Nullable GravatarCache avatars) {
    GitLogWindow window = new GitLogWindow(root, avatars);
    window.init();
    return window;
  }

  private void init() {
    LogTableView view = new LogTableView(table);
    // colours the rows of the commits related to the selected ones
    table.setRenderer(LaneColorer.create(view, new LaneFilter(view)));
    FilterHolder filterHolder = new FilterHolder();
    LogSettings settings = new LogSettings();
    model = new GitLogModel(settings, view, filterHolder);
    model.createController();
    model.layoutView();

    // Installed before the view model is built, because the view model takes the roots
    // controller's selection cache.
    roots = LogRootController.install(this);
    LogSelectionCache selector = roots.getSelector();

    TaskQueue queue = executor::execute;
    viewModel = new GitLogViewModel(root, viewSettings, selector, queue, context.getWorkspace());
    viewModel.setView(model);
    LogViewModel.bindRefresh(model, viewSettings, status, viewModel);
    model.setAdapter(new ViewAdapter() {
      @Override
      public void selectionChanged(@NotNull List selectedItems) {
        showDetails();
        for (Runnable listener : selectionListeners) {
          listener.run();
        }
      }

      @Override
      public void itemActivated(@NotNull Object item) {
      }
    });
    model.addRefreshListener(() -> {
      for (Runnable listener : reloadListeners) {
        listener.run();
      }
    });
    // Each scroll event fires the load trigger, so further chunks load as the user nears the end.
    Trigger loadMore = viewModel.createLoadTrigger();
    table.addScrollListener(loadMore::trigger);
    CommitDetails.install(this, details);
    GitLogActions.install(this);
    context.addListener(ctx -> {
      for (Runnable listener : refsListeners) {
        listener.run();
      }
      // Refs listeners run before the restart, so they see the new refs first.
      reload();
    });
    // The roots pane gets 20 percent of the width only if something was installed into it above;
    // weight 0 hides it. layoutParts repeats this after later additions.
    mainSash.setWeights(new int[]{rootsArea.getChildren().length > 0 ? 20 : 0, 80});
    shell.open();
    // Runs after the context listener is registered, so any change this refresh reports reaches
    // reload.
    context.refresh();
  }

  private void showDetails() {
    List<LogRow> selected = getSelectedRows();
    // Only the first selected row counts; with no selection, null clears the details and the
    // avatar request gets a null email.
    CommitDetails.show(this, details, selected.isEmpty() ? null : selected.get(0));
    if (avatars != null) {
      avatars.requestIcon(selected.isEmpty() ? null : selected.get(0).getCommit().getAuthorEmail(), avatarListener);
    }
  }

  private void dispose() {
    // A load that ends after the window closed tells no one.
    reloadListeners.clear();
    if (viewModel != null) {
      // Closing nulls the session, so a load running on the executor thread throws
      // CancelledException at its next row check; shutdownNow then drops queued tasks and
      // interrupts the thread.
      viewModel.close();
    }
    executor.shutdownNow();
    context.dispose();
  }

  /** Loads the log again from the current refs, roots and order. */
  public void reload() {
    // Context listeners and setters may still call this after the shell is gone; restarting then
    // would load into a closed view model.
    if (shell.isDisposed()) {
      return;
    }
    viewModel.restart(context.getRefs(), rootRefs, groupByBranch);
  }

  public Shell getShell() {
    return shell;
  }

  public RepositoryContext getContext() {
    return context;
  }

  public File getRoot() {
    return root;
  }

  public void close() {
    if (!shell.isDisposed()) {
      shell.close();
    }
  }

  public LogRootController getRootController() {
    return roots;
  }

  public Composite getRootsArea() {
    return rootsArea;
  }

  public Composite getRulerArea() {
    return rulerArea;
  }

  Label getAvatar() {
    return avatar;
  }

  public RowTable getTable() {
    return table;
  }

  /** Re-lays out the window after parts were added to the roots or ruler area. */
  public void layoutParts() {
    mainSash.setWeights(new int[]{rootsArea.getChildren().length > 0 ? 20 : 0, 80});
    // Lays out the graph composite and all its descendants, so ruler parts added later get their
    // size.
    rulerArea.getParent().layout(true, true);
  }

  @Nullable
  public LogContext getLogContext() {
    return viewSettings.getLogContext();
  }

  public void setLogContext(@Nullable LogContext logContext) {
    viewSettings.setLogContext(logContext);
  }

  @NotNull
  public List<LogRow> getRows() {
    return table.getRows();
  }

  @Nullable
  public LogRow findRow(@NotNull CommitId id) {
    // Linear scan over the rows now in the table; a commit not loaded yet is not found.
    for (LogRow row : table.getRows()) {
      if (row.getId().equals(id)) {
        return row;
      }
    }
    return null;
  }

  @NotNull
  public List<LogRow> getSelectedRows() {
    List<LogRow> rows = new ArrayList<>();
    for (Object item : model.getSelectedItems()) {
      rows.add((LogRow)item);
    }
    return rows;
  }

  public void addReloadListener(@NotNull Runnable listener) {
    reloadListeners.add(listener);
  }

  /**
   * Selects once, after the log has shown its first rows (and selected the first of them).
   */
  public void selectWhenLoaded(@NotNull Runnable selection) {
    final Runnable[] listener = new Runnable[1];
    listener[0] = () -> {
      // remove returns true only on the first successful call, so the selection runs once even if
      // several refreshes fire; asyncExec delays it until the current refresh has finished.
      if (!getRows().isEmpty() && reloadListeners.remove(listener[0])) {
        shell.getDisplay().asyncExec(() -> {
          if (!shell.isDisposed()) {
            selection.run();
          }
        });
      }
    };
    reloadListeners.add(listener[0]);
  }

  public void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  public void addRefsListener(@NotNull Runnable listener) {
    refsListeners.add(listener);
  }

  @NotNull
  public RepositoryRefs getRepositoryRefs() {
    return context.getRefs();
  }

  /**
   * Selects the commit with the given id (or prefix), loading further until it is found.
   */
  public boolean selectCommit(@NotNull String sha) {
    // Prefix match over loaded rows in load order, so the first match wins; for example "ab"
    // selects the first row whose id begins with ab, and an empty string matches the first row.
    for (LogRow row : viewSettings.getRows()) {
      if (row.getId().getName().startsWith(sha)) {
        viewModel.setSelection((SelectionModel)row.getKey(), Collections.emptySet(), false);
        return true;
      }
    }
    // A full 40-character id that is not loaded yet still becomes the selection; the loader then
    // keeps reading past its chunk until that row appears. A shorter unloaded prefix returns
    // false.
    if (sha.length() == 40) {
      viewModel.setSelection(SelectionModel.of(new CommitId(sha)), Collections.emptySet(), false);
      return true;
    }
    return false;
  }

  /**
   * Selects the commit a ref (short or full name) points at.
   */
  public boolean selectRef(@NotNull String refName) {
    for (CommitEntry entry : context.getRefs().getRefs()) {
      RefState state = entry.getState();
      // Matches either the full or the short name, and the first matching ref in the context's
      // order wins.
      if (refName.equals(state.getFullName()) || refName.equals(state.getName())) {
        return selectCommit(entry.getLink().getCommit().getCommitId().getName());
      }
    }
    return false;
  }

  /**
   * @param fullRefNames the refs to start the log from; null for all refs
   */
  public void setRootRefs(@Nullable Collection<String> fullRefNames) {
    // Copied, so later changes to the caller's collection have no effect; the LinkedHashSet keeps
    // order and drops duplicates.
    rootRefs = fullRefNames == null ? null : new LinkedHashSet<>(fullRefNames);
    reload();
  }

  @Nullable
  public Set<String> getRootRefs() {
    // A read-only view of the current set; setRootRefs replaces the set rather than changing it.
    return rootRefs == null ? null : Collections.unmodifiableSet(rootRefs);
  }

  public void setGroupByBranch(boolean groupByBranch) {
    this.groupByBranch = groupByBranch;
    reload();
  }
}
