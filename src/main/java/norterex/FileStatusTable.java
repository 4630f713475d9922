/*
 * Runs one load at a time through a small state machine. reload bumps generation, picks an
 * operation and runs it, wrapped in GuardedLoad, on the window's job runner. loaded later receives
 * the rows on the GUI thread. It drops them if a newer reload was asked for in the meantime;
 * otherwise it passes them to showRows. showRows sorts by the current column, refills the SWT
 * table in place, and restores highlights and check boxes by file. The static toRows turns a
 * ChangeSet plus the staged map into FileStatus rows for all three kinds of load.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.sc.filemonitor.FileMonitor;

/**
 * The file table of a project window: the changed, untracked (and optionally ignored) files of the
 * repository's working tree with their working-tree and index states. Git status comes from a
 * {@link StatusWalker} scan ({@link AbstractWorkingTreeOperation}), or with "Staged only" from the
 * index alone ({@link AbstractStagedOperation}); Mercurial status from "hg status". The table
 * loads again when files change (a {@link FileMonitor} on the working tree), when the repository
 * context reports a change, and by the Refresh action (F5). Rows have check boxes; the checked
 * files are kept in a {@link FileSetModel} across reloads. Must be used on the GUI thread.
 */
public final class FileStatusTable implements SelectionView, FileTree {
  private static final Log LOG = Logs.getLog("norterex.status");
  /** Changes are reported once files stayed quiet that long. */
  private static final long MONITOR_QUIET_MILLIS = 400;
  /** Changes of Mercurial's metadata this soon after a load are the load's own (hg status updates .hg/dirstate). */
  private static final long OWN_CHANGE_MILLIS = 2000;

  private final RepositoryContext context;
  private final LocalRepository repository;
  private final Composite control;
  private final Table table;
  private final Label statusLabel;
  private final Button untrackedButton;
  private final Button ignoredButton;
  private final Button stagedOnlyButton;
  private final List<SortableTextColumn> columns = new ArrayList<>();
  /**
   * Created once per table, so it persists across reloads.
   */
  private final FileSetModel checkedFiles = new FileSetModel();
  private final JAction refreshAction;
  /**
   * Held in a field so dispose can remove exactly the listener the constructor added.
   */
  private final RepositoryContext.Listener contextListener = ctx -> reload();
  /**
   * Run in registration order after new rows are shown; it is a plain list, so listeners must be
   * added on the GUI thread.
   */
  private final List<Runnable> loadListeners = new ArrayList<>();
  /**
   * Null until setSelectionModel is called; until then check boxes are neither restored nor
   * recorded.
   */
  private ViewSelectionModel selectionModel;
  /**
   * Null when the watch could not start, and again after dispose.
   */
  private FileMonitor monitor;

  /**
   * Sorted rows; the row at index i is the data of table item i, which setSelection relies on.
   */
  private List<FileStatus> rows = Collections.emptyList();
  /**
   * Column and direction of the current order; sortBy changes them and showRows applies them.
   */
  private SortableTextColumn sortColumn;
  private boolean sortReverse;
  /**
   * Counts reloads. Each load carries the value it started with, and loaded drops results whose
   * value is no longer current.
   */
  private int generation;
  /**
   * True from the start of reload until loaded or GuardedLoad's completion clears it. Reloads
   * asked for in the meantime only set reloadPending, so at most one more load follows.
   */
  private boolean loading;
  private boolean reloadPending;
  /**
   * Wall-clock end of the last load, used by the Mercurial check in onFilesChanged.
   */
  private long lastLoadEnd;

  private FileStatusTable(@NotNull Composite parent, @NotNull RepositoryContext context) {
    this.context = context;
    this.repository = context.getLocalRepository();
    // Same effect as the Refresh button and F5.
    this.refreshAction = new JAction("&Refresh", "Scan the working tree for changed files again.", null, this::reload);

    control = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    control.setLayout(layout);

    final Composite bar = new Composite(control, SWT.NONE);
    final GridLayout barLayout = new GridLayout(5, false);
    barLayout.marginHeight = 2;
    bar.setLayout(barLayout);
    bar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    final Button refreshButton = new Button(bar, SWT.PUSH);
    refreshButton.setText("Refresh");
    refreshButton.setToolTipText("Scan the working tree again (F5)");
    refreshButton.addListener(SWT.Selection, e -> reload());
    // By default untracked files are shown, while ignored files and staged-only are off; each
    // toggle reloads.
    untrackedButton = createToggle(bar, "Untracked", "Show files that are not under version control", true);
    ignoredButton = createToggle(bar, "Ignored", "Show ignored files", false);
    stagedOnlyButton = createToggle(bar, "Staged only", "Show only what is staged (the index compared with HEAD)", false);
    final GridData stagedOnlyData = new GridData();
    // For Mercurial the staged-only toggle is both hidden and excluded from the grid, so it leaves
    // no gap; reload ignores it there as well.
    stagedOnlyData.exclude = !repository.isGit();
    stagedOnlyButton.setLayoutData(stagedOnlyData);
    stagedOnlyButton.setVisible(repository.isGit());
    statusLabel = new Label(bar, SWT.NONE);
    statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // CHECK gives each row a check box; MULTI lets several rows be highlighted for the file
    // actions.
    table = new Table(control, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    addColumn(new NameColumn(), 220);
    addColumn(new PathColumn(), 280);
    addColumn(new WorkingTreeStateColumn(), 130);
    addColumn(new IndexStateColumn(), 150);
    // The initial order is ascending by the directory column; index 1 in columns and in the table
    // both refer to that column.
    sortColumn = columns.get(1);
    table.setSortColumn(table.getColumn(1));
    table.setSortDirection(SWT.UP);
    // Selection events include check box toggles, which onTableSelection forwards to the selection
    // model.
    table.addListener(SWT.Selection, this::onTableSelection);
    table.addListener(SWT.KeyDown, e -> {
      if (e.keyCode == SWT.F5) {
        reload();
      }
    });

    FileSetSelection.create(this, checkedFiles);
    // Removed again in dispose.
    context.addListener(contextListener);
    // A failed watch is only logged; the table then updates only on Refresh, toggles and context
    // changes.
    startMonitor();
    // Disposing the composite stops the monitor and unregisters the context listener.
    control.addListener(SWT.Dispose, e -> dispose());
  }

  /**
   * Creates the file table for the window's repository in parent and starts loading it.
   */
  @NotNull
  public static FileStatusTable create(@NotNull Composite parent, @NotNull RepositoryContext context) {
    final FileStatusTable fileTable = new FileStatusTable(parent, context);
    // The first load starts only after the constructor has finished, so the operations see a fully
    // built table.
    fileTable.reload();
    return fileTable;
  }

  /**
   * The composite holding the option bar and the table.
   */
  @NotNull
  public Control getControl() {
    return control;
  }

  @NotNull
  public Table getTable() {
    return table;
  }

  /**
   * "Refresh": loads the file status again.
   */
  @NotNull
  public JAction getRefreshAction() {
    return refreshAction;
  }

  /**
   * The rows shown, in table order.
   */
  @NotNull
  public List<FileStatus> getFiles() {
    // Read-only view of the list current at the time of the call; a later load replaces the list,
    // so the view keeps showing the old rows.
    return Collections.unmodifiableList(rows);
  }

  /**
   * The rows selected (highlighted) by the user.
   */
  @NotNull
  public List<FileStatus> getSelectedFiles() {
    final List<FileStatus> selected = new ArrayList<>();
    for (TableItem item : table.getSelection()) {
      // Each item's data is its FileStatus, set in showRows.
      selected.add((FileStatus) item.getData());
    }
    return selected;
  }

  /**
   * The files whose check box is set.
   */
  @NotNull
  public FileSetModel getCheckedFiles() {
    return checkedFiles;
  }

  /**
   * Told on the GUI thread after each load that shows new rows.
   */
  public void addLoadListener(@NotNull Runnable listener) {
    loadListeners.add(listener);
  }

  /**
   * Selects the rows of the files whose paths the selection holds (as ids, e.g. RevisionIds).
   */
  @Override
  public void setSelection(@NotNull Set selection) {
    final Set<String> paths = new HashSet<>();
    for (Object item : selection) {
      // Items are matched by toString against each row's relative path; an item with any other
      // string form selects nothing.
      paths.add(item.toString());
    }
    // Replaces the previous highlight rather than adding to it.
    table.deselectAll();
    for (int i = 0; i < rows.size(); i++) {
      if (paths.contains(rows.get(i).getPath().getRelativePath())) {
        table.select(i);
        // Each match is scrolled into view in turn, so with several matches the last one is shown.
        table.showItem(table.getItem(i));
      }
    }
  }

  /**
   * True while a load runs.
   */
  public boolean isLoading() {
    return loading;
  }

  /**
   * Loads the status again; while a load runs, one more follows it.
   */
  public void reload() {
    // A disposed table ignores reload requests, including any the monitor or the context still
    // send.
    if (control.isDisposed()) {
      return;
    }
    // Coalesces requests: any number of them during a load lead to a single further load, started
    // from loaded.
    if (loading) {
      reloadPending = true;
      return;
    }
    loading = true;
    reloadPending = false;
    // The operation constructors read owner.generation, which by now equals loadGeneration.
    final int loadGeneration = ++generation;
    // Staged-only is honoured only for Git repositories.
    final boolean stagedOnly = repository.isGit() && stagedOnlyButton.getSelection();
    final boolean untracked = untrackedButton.getSelection();
    final boolean ignored = ignoredButton.getSelection();
    statusLabel.setText(stagedOnly ? "Collecting staged files..." : "Scanning...");
    final LoaderFactory<TaskContext> operation;
    // Mercurial is checked first, so a Mercurial repository never uses the Git operations.
    if (repository.isHg()) {
      operation = new HgStatusOperation(this, repository, untracked, ignored);
    }
    else if (stagedOnly) {
      operation = new StagedFilesOperation(this, repository);
    }
    else {
      // Scans from the repository root with a predicate that depends on the toggles.
      operation = new WorkingTreeStatusOperation(this, createPredicate(untracked, ignored), new RepositoryFile(repository, RefConstants.ROOT));
    }
    // The job runs off the GUI thread; its rows reach loaded through GuardedLoad or through the
    // operation's handleChanges.
    context.getJobRunner().run(new GuardedLoad(this, operation, loadGeneration), new JobName("Refresh file status of " + repository.getName()));
  }

  // ---------------------------------------------------------------------------------------------
  // SelectionView

  @Override
  public void setSelectionModel(@NotNull ViewSelectionModel model) {
    this.selectionModel = model;
  }

  /**
   * Shows the check boxes of the checked files again.
   */
  @Override
  public void refresh() {
    // Without a selection model there are no check states to show.
    if (table.isDisposed() || selectionModel == null) {
      return;
    }
    for (TableItem item : table.getItems()) {
      final FileStatus status = (FileStatus) item.getData();
      // The model is asked about the file at its current path, cast to FileSetEntry.
      final boolean checked = selectionModel.isSelected((FileSetEntry) status.toFile(true));
      // Only items whose check state differs are changed.
      if (item.getChecked() != checked) {
        item.setChecked(checked);
      }
    }
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * The states worth showing: staged changes, and working-tree changes (untracked and ignored
   * files as chosen).
   */
  @NotNull
  static StatusFilter createPredicate(boolean untracked, boolean ignored) {
    // The base working-tree states are always included. For example, createPredicate(true, false)
    // accepts MODIFIED, ADDED, MISSING, CONFLICTING and UNTRACKED, but not IGNORED.
    final Set<RefNameSets> worktree = EnumSet.of(RefNameSets.MODIFIED, RefNameSets.ADDED, RefNameSets.MISSING, RefNameSets.CONFLICTING);
    if (untracked) {
      worktree.add(RefNameSets.UNTRACKED);
    }
    if (ignored) {
      worktree.add(RefNameSets.IGNORED);
    }
    // The index states are fixed and do not depend on the toggles.
    final Set<RefTypeSets> index = EnumSet.of(RefTypeSets.ADDED, RefTypeSets.MODIFIED, RefTypeSets.RENAMED, RefTypeSets.REMOVED, RefTypeSets.UNMERGED);
    return new StatusFilter(index, worktree, false);
  }

  /**
   * The table rows for a change set. Staged details (what a modification changes, where a rename
   * comes from) are added from staged; the old path of a rename is left out.
   */
  @NotNull
  static List<FileStatus> toRows(@NotNull ChangeSet changes, @NotNull Map<RefConstants, StagedFileEntry> staged) {
    // Every rename source is collected first, so both loops below can hide the old path of a
    // staged rename.
    final Set<RefConstants> renamedFrom = new HashSet<>();
    for (StagedFileEntry entry : staged.values()) {
      if (entry.getStatus().getOriginalPath() != null) {
        renamedFrom.add(entry.getStatus().getOriginalPath());
      }
    }
    final List<FileStatus> result = new ArrayList<>();
    // Two-part entries carry both states; only their index state may be adjusted here.
    for (Iterator it = changes.getTwoPartEntries().iterator(); it.hasNext(); ) {
      final TwoPartStatusEntry entry = (TwoPartStatusEntry) it.next();
      final RefConstants path = entry.getFile().getPath();
      final StagedFileEntry stagedEntry = staged.get(path);
      RefTypeSets index = entry.getIndexStatusType();
      // For example, after staging a rename of a.txt to b.txt, a.txt shows up here as REMOVED and
      // is skipped, while b.txt is kept.
      if (index == RefTypeSets.REMOVED && renamedFrom.contains(path)) {
        continue;
      }
      StageInfo info = null;
      RefConstants original = null;
      if (stagedEntry != null) {
        info = stagedEntry.getStatus().getStageInfo();
        original = stagedEntry.getStatus().getOriginalPath();
        // A staged rename target is shown as RENAMED even when the scan reported it differently,
        // for example as ADDED.
        if (original != null) {
          index = RefTypeSets.RENAMED;
        }
      }
      result.add(new FileStatus(entry.getFile(), index, entry.getWorkingTreeStatusType(), info, original));
    }
    for (Iterator it = changes.getSingleEntries().iterator(); it.hasNext(); ) {
      final SingleStatusEntry entry = (SingleStatusEntry) it.next();
      final RefConstants path = entry.getFile().getPath();
      // Unlike in the two-part loop, any single entry at a rename source is skipped, whatever its
      // type.
      if (renamedFrom.contains(path)) {
        continue;
      }
      final StagedFileEntry stagedEntry = staged.get(path);
      final RefConstants original = stagedEntry != null ? stagedEntry.getStatus().getOriginalPath() : null;
      final EntryStatusType type = entry.getStatusType();
      final RefTypeSets index;
      final RefNameSets worktree;
      // Splits the single combined state into an index state and a working-tree state.
      switch (type) {
        case STAGED_ADDED:
          // A staged addition that is also a rename target becomes RENAMED.
          index = original != null ? RefTypeSets.RENAMED : RefTypeSets.ADDED;
          worktree = RefNameSets.UNCHANGED;
          break;
        case STAGED:
          // a single-status staged file exists on one side only, and is not added: removed
          index = RefTypeSets.REMOVED;
          worktree = RefNameSets.UNCHANGED;
          break;
        case STAGED_AND_MODIFIED:
          index = RefTypeSets.MODIFIED;
          worktree = RefNameSets.MODIFIED;
          break;
        case CONFLICT:
          index = RefTypeSets.UNMERGED;
          worktree = RefNameSets.CONFLICTING;
          break;
        case MISSING:
          // Missing, untracked, ignored and unchanged entries get no index state.
          index = null;
          worktree = RefNameSets.MISSING;
          break;
        case UNTRACKED:
          index = null;
          worktree = RefNameSets.UNTRACKED;
          break;
        case IGNORED:
          index = null;
          worktree = RefNameSets.IGNORED;
          break;
        case UNCHANGED:
          index = null;
          worktree = RefNameSets.UNCHANGED;
          break;
        // Any other type is shown as a working-tree modification with no index state.
        default:
          index = null;
          worktree = RefNameSets.MODIFIED;
          break;
      }
      // Single entries never carry StageInfo; only the rename origin is kept.
      result.add(new FileStatus(entry.getFile(), index, worktree, null, original));
    }
    return result;
  }

  /**
   * The staged files by path, read from the index; empty when it cannot be read.
   */
  @NotNull
  static Map<RefConstants, StagedFileEntry> readStaged(@NotNull ScopedHandle session, @NotNull CancelCheck cancelCheck) {
    final Map<RefConstants, StagedFileEntry> map = new HashMap<>();
    // Keyed by path; when a path repeats, the last entry read wins.
    for (StagedFileEntry entry : StagedStatusReader.read(session.getGitRepository(), new CancelAdapter(cancelCheck)).getEntries()) {
      map.put(entry.getPath(), entry);
    }
    return map;
  }

  // ---------------------------------------------------------------------------------------------

  private Button createToggle(Composite bar, String text, String tooltip, boolean selected) {
    // Every toggle triggers a reload, because the filters are applied while loading, not to the
    // rows already shown.
    final Button button = new Button(bar, SWT.CHECK);
    button.setText(text);
    button.setToolTipText(tooltip);
    button.setSelection(selected);
    button.addListener(SWT.Selection, e -> reload());
    return button;
  }

  private void addColumn(@NotNull SortableTextColumn column, int width) {
    columns.add(column);
    final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
    tableColumn.setText(column.getTitle());
    tableColumn.setWidth(width);
    // Moving a column changes only the display order; the indices used for text and sorting stay
    // as created.
    tableColumn.setMoveable(true);
    tableColumn.addListener(SWT.Selection, e -> sortBy(column, tableColumn));
  }

  private void sortBy(SortableTextColumn column, TableColumn tableColumn) {
    // Clicking the current sort column flips the direction; a different column starts ascending.
    // For example, clicking Name, Name, then Path gives Name ascending, Name descending, then Path
    // ascending.
    sortReverse = column == sortColumn && !sortReverse;
    sortColumn = column;
    table.setSortColumn(tableColumn);
    table.setSortDirection(sortReverse ? SWT.DOWN : SWT.UP);
    // Re-sorts the rows already loaded without starting a new load.
    showRows(rows);
  }

  private void onTableSelection(Event event) {
    // Only check box toggles change the model; highlighting a row does not, and without a model
    // toggles are not recorded.
    if (event.detail != SWT.CHECK || selectionModel == null) {
      return;
    }
    final TableItem item = (TableItem) event.item;
    final FileStatus status = (FileStatus) item.getData();
    // The item's check state after the click becomes the file's selected state.
    selectionModel.setSelected((FileSetEntry) status.toFile(true), item.getChecked());
  }

  /**
   * Called on the GUI thread with the result of a load.
   */
  void loaded(int loadGeneration, @Nullable List<FileStatus> newRows, @Nullable String error) {
    // Cleared first, so the reload below can start a new load.
    loading = false;
    lastLoadEnd = System.currentTimeMillis();
    if (control.isDisposed()) {
      return;
    }
    // Results from a superseded load, or arriving while another reload is pending, are dropped and
    // a fresh load is started; the rows shown stay until that load finishes.
    if (reloadPending || loadGeneration != generation) {
      reload();
      return;
    }
    // On failure the previous rows stay visible and only the label changes.
    if (error != null) {
      statusLabel.setText("Status failed: " + error);
      // The bar is laid out again because the label text changed.
      statusLabel.getParent().layout();
      return;
    }
    if (newRows != null) {
      showRows(newRows);
      // Listeners run only after the table shows the new rows.
      for (Runnable listener : loadListeners) {
        listener.run();
      }
      // For example, 0 rows give "0 files" and 1 row gives "1 file".
      statusLabel.setText(newRows.size() == 1 ? "1 file" : newRows.size() + " files");
      statusLabel.getParent().layout();
    }
  }

  private void showRows(@NotNull List<FileStatus> newRows) {
    // Sorts a copy, so the list passed in (rows itself, when called from sortBy) is not reordered.
    final List<FileStatus> sorted = new ArrayList<>(newRows);
    final SortableTextColumn column = sortColumn;
    final boolean reverse = sortReverse;
    final Comparator<FileStatus> byPath = Comparator.comparing(FileStatus::getPath);
    sorted.sort((a, b) -> {
      // Ties in the sort column fall back to ascending path order whatever the direction, so the
      // order is deterministic.
      final int compare = column.compareObjects(a, b, reverse);
      return compare != 0 ? compare : byPath.compare(a, b);
    });
    rows = sorted;

    // Highlighted rows are remembered by path before the items are refilled, so each highlight
    // follows its file to its new position.
    final Set<RefConstants> selectedPaths = new HashSet<>();
    for (FileStatus status : getSelectedFiles()) {
      selectedPaths.add(status.getPath());
    }
    // Redraw is turned off during the refill and back on in finally, even if formatting throws.
    table.setRedraw(false);
    try {
      // Existing items are reused; surplus items are removed and missing ones created.
      table.setItemCount(sorted.size());
      final List<Integer> selection = new ArrayList<>();
      for (int i = 0; i < sorted.size(); i++) {
        final FileStatus status = sorted.get(i);
        final TableItem item = table.getItem(i);
        item.setData(status);
        for (int c = 0; c < columns.size(); c++) {
          final String text = columns.get(c).formatValue(status);
          // A null column text becomes empty text.
          item.setText(c, text != null ? text : "");
        }
        // Check states come from the selection model, so they survive reloads and re-sorting.
        item.setChecked(selectionModel != null && selectionModel.isSelected((FileSetEntry) status.toFile(true)));
        if (selectedPaths.contains(status.getPath())) {
          selection.add(i);
        }
      }
      // Old highlights are cleared and the remembered indices selected again; files no longer
      // listed lose their highlight.
      table.deselectAll();
      for (int index : selection) {
        table.select(index);
      }
    }
    finally {
      table.setRedraw(true);
    }
  }

  private void startMonitor() {
    try {
      // The monitor reports on its own thread, so changes are handed to the GUI thread, the only
      // thread allowed to use the table.
      monitor = FileMonitor.start(repository.getRoot(), MONITOR_QUIET_MILLIS, paths -> GuiThread.asyncExec(() -> onFilesChanged(paths)));
    }
    catch (IOException | RuntimeException e) {
      LOG.warn("Cannot watch " + repository.getRoot() + " for changes; use Refresh: " + e.getMessage());
    }
  }

  private void onFilesChanged(@NotNull Set<String> paths) {
    if (control.isDisposed()) {
      return;
    }
    // For Mercurial, a batch touching only .hg/ is taken as hg status's own write and ignored when
    // it arrives during a load or less than 2000 ms after one ended. For example, a load ending at
    // 10000 ms followed by a .hg/dirstate change at 11500 ms is ignored; the same change at 12500
    // ms reloads.
    if (repository.isHg() && !paths.isEmpty() && allUnder(paths, ".hg/")
        && (loading || System.currentTimeMillis() - lastLoadEnd < OWN_CHANGE_MILLIS)) {
      return;
    }
    LOG.debug("Files changed in " + repository.getRoot() + ": " + paths);
    reload();
  }

  /**
   * Returns true for an empty set; onFilesChanged rules out that case before calling.
   */
  private static boolean allUnder(@NotNull Set<String> paths, @NotNull String prefix) {
    for (String path : paths) {
      if (!path.startsWith(prefix)) {
        return false;
      }
    }
    return true;
  }

  private void dispose() {
    if (monitor != null) {
      // Closed and cleared so the monitor stops reporting changes for a table that is gone.
      monitor.close();
      monitor = null;
    }
    context.removeListener(contextListener);
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * Runs a load and hands its rows (or its failure) to the table, for the generation it was started
   * for; failures show in the status label instead of an error box.
   */
  private static final class GuardedLoad implements LoaderFactory<TaskContext> {
    private final FileStatusTable owner;
    private final LoaderFactory<TaskContext> operation;
    private final int loadGeneration;

    GuardedLoad(FileStatusTable owner, LoaderFactory<TaskContext> operation, int loadGeneration) {
      this.owner = owner;
      this.operation = operation;
      this.loadGeneration = loadGeneration;
    }

    @NotNull
    @Override
    public TaskResult execute(@NotNull TaskContext taskContext, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck, @NotNull FilterContext filterContext) {
      try {
        // Runs the actual operation on the job thread; its result is completed later through the
        // wrapper returned here.
        final TaskResult result = operation.execute(taskContext, monitor, cancelCheck, filterContext);
        return ctx -> {
          // Clears the loading flag before completing, as loaded also does.
          owner.loading = false;
          // the operation's handleChanges calls owner.loaded(...)
          result.complete(ctx);
        };
      }
      catch (RuntimeException e) {
        LOG.warn("Loading the file status of " + owner.repository.getRoot() + " failed: " + e.getMessage());
        // Falls back to toString when the exception has no message, so the label never shows null.
        final String message = e.getMessage() != null ? e.getMessage() : e.toString();
        return ctx -> owner.loaded(loadGeneration, null, message);
      }
    }
  }

  /**
   * The Git working tree scan: every file under the root with the predicate's states.
   */
  private static final class WorkingTreeStatusOperation extends AbstractWorkingTreeOperation {
    private final FileStatusTable owner;
    private final int loadGeneration;
    private Map<RefConstants, StagedFileEntry> staged = Collections.emptyMap();

    WorkingTreeStatusOperation(@NotNull FileStatusTable owner, @NotNull StatusPredicate predicate, @NotNull FileReference root) {
      super(predicate, GitFileFilter.ALL, root);
      this.owner = owner;
      // Reads the generation that reload has just incremented.
      this.loadGeneration = owner.generation;
    }

    @Override
    protected void collectChanges(@NotNull ScopedHandle session, @NotNull ProgressMonitor observer, @NotNull CancelCheck shouldAbort) {
      // The index is read after the scan, in the same session, so toRows can add stage details and
      // renames.
      super.collectChanges(session, observer, shouldAbort);
      staged = readStaged(session, shouldAbort);
    }

    @Override
    protected void handleChanges(@NotNull ChangeSet changeSet) {
      owner.loaded(loadGeneration, toRows(changeSet, staged), null);
    }
  }

  /**
   * What is staged, from the index alone.
   */
  private static final class StagedFilesOperation extends AbstractStagedOperation {
    private final FileStatusTable owner;
    private final int loadGeneration;
    private Map<RefConstants, StagedFileEntry> staged = Collections.emptyMap();

    StagedFilesOperation(@NotNull FileStatusTable owner, @NotNull LocalRepository repository) {
      super(repository);
      this.owner = owner;
      this.loadGeneration = owner.generation;
    }

    @Override
    protected void collectStagedFiles(@NotNull ScopedHandle context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck shouldCancel) {
      // Here the index is read before the inherited staged collection, in the same session.
      staged = readStaged(context, shouldCancel);
      super.collectStagedFiles(context, monitor, shouldCancel);
    }

    @Override
    protected void handleChanges(@NotNull ChangeSet changeSet) {
      owner.loaded(loadGeneration, toRows(changeSet, staged), null);
    }
  }

  /**
   * Mercurial: "hg status" in the repository root.
   */
  private static final class HgStatusOperation implements LoaderFactory<TaskContext> {
    private final FileStatusTable owner;
    private final LocalRepository repository;
    private final boolean untracked;
    private final boolean ignored;
    private final int loadGeneration;

    HgStatusOperation(@NotNull FileStatusTable owner, @NotNull LocalRepository repository, boolean untracked, boolean ignored) {
      this.owner = owner;
      this.repository = repository;
      this.untracked = untracked;
      this.ignored = ignored;
      this.loadGeneration = owner.generation;
    }

    @NotNull
    @Override
    public TaskResult execute(@NotNull TaskContext taskContext, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck, @NotNull FilterContext filterContext) {
      monitor.setMessage(Texts.get("Scanning file system for modified files"));
      final ScopedHandle session = taskContext.open(repository);
      final List<String> output;
      try {
        // Paths are relative to the repository root. -mard lists modified, added, removed and
        // deleted files; -u and -i add unknown and ignored files when toggled. List.of is
        // immutable, hence the copy.
        final List<String> args = new ArrayList<>(List.of("status", "--config", "ui.relative-paths=false", "-mard"));
        if (untracked) {
          args.add("-u");
        }
        if (ignored) {
          args.add("-i");
        }
        final Runner.Result result = session.getRunner().run(args);
        // An unsuccessful status ends the load with an exception instead of rows.
        if (!result.isSuccess()) {
          throw new RebaseException("hg status failed: " + result.getMessage());
        }
        output = new ArrayList<>(result.getOutput());
        // During a merge, files with unresolved conflicts show as conflicting instead of modified.
        final Set<String> unresolved = new HashSet<>();
        // hg resolve -l lists merge files as R (resolved) or U (unresolved) followed by the path;
        // only the U paths are kept.
        for (String line : session.getRunner().run("resolve", "-l", "--config", "ui.relative-paths=false").getOutput()) {
          if (line.startsWith("U ")) {
            unresolved.add(line.substring(2));
          }
        }
        // Rewrites the status code of unresolved files to U and keeps the path; for example, M
        // src/a.c becomes U src/a.c when src/a.c is unresolved.
        output.replaceAll(line -> line.length() > 2 && unresolved.contains(line.substring(2)) ? "U " + line.substring(2) : line);
      }
      finally {
        // The session is released before parsing, since the output has already been copied.
        session.release();
      }
      final HgStatusProvider provider = HgStatusProvider.parse(repository, output);
      final ChangeSet changes = ChangeSet.fromRepository(provider, createPredicate(untracked, ignored));
      // Mercurial rows get an empty staged map, so toRows merges no renames for them.
      final List<FileStatus> newRows = toRows(changes, Collections.emptyMap());
      return ctx -> owner.loaded(loadGeneration, newRows, null);
    }
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * The file name; directories (ignored folders, nested repositories) end in '/'.
   */
  static final class NameColumn extends SortableTextColumn {
    NameColumn() {
      super("Name");
    }

    @Override
    public String formatValue(Object value) {
      final FileReference file = ((FileStatus) value).toFile(true);
      final String name = file.getPath().getName();
      // Whether the path is a directory is read from disk each time the row is formatted.
      return file.getFile().isDirectory() ? name + "/" : name;
    }

    @Override
    public int compareObjects(Object o1, Object o2, boolean reverse) {
      final String name1 = ((FileStatus) o1).getPath().getName();
      final String name2 = ((FileStatus) o2).getPath().getName();
      // Sorts by the bare name, case-insensitively and without the slash.
      return Compare.applyOrder(name1.compareToIgnoreCase(name2), reverse);
    }
  }

  /**
   * The folder of the file relative to the root; a rename shows where it comes from.
   */
  static final class PathColumn extends SortableTextColumn {
    PathColumn() {
      super("Relative Directory");
    }

    @Override
    public String formatValue(Object value) {
      final FileStatus status = (FileStatus) value;
      final RefConstants parent = status.getPath().getParent();
      // Files at the root get an empty folder.
      final String folder = parent == null || parent.isRoot() ? "" : parent.getRelativePath();
      final RefConstants original = status.getOriginalPath();
      // A rename appends its source path in parentheses after the folder.
      return original != null ? folder + " (from " + original + ")" : folder;
    }

    @Override
    public int compareObjects(Object o1, Object o2, boolean reverse) {
      // Compares the whole paths with RefConstants.compareTo, not the folder text shown.
      return Compare.applyOrder(((FileStatus) o1).getPath().compareTo(((FileStatus) o2).getPath()), reverse);
    }
  }

  /**
   * The working-tree state.
   */
  static final class WorkingTreeStateColumn extends SortableTextColumn {
    WorkingTreeStateColumn() {
      super("Working Tree State");
    }

    @Override
    public String formatValue(Object value) {
      return ((FileStatus) value).getWorkingTreeStatus().getLabel();
    }

    @Override
    public int compareObjects(Object o1, Object o2, boolean reverse) {
      // Orders by the enum's declaration order, not by the label text.
      return Compare.applyOrder(((FileStatus) o1).getWorkingTreeStatus().compareTo(((FileStatus) o2).getWorkingTreeStatus()), reverse);
    }
  }
}
