package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rows of an Hg log window (the repository's changesets that pass the filter, laid out in
 * lanes) and their selection. GUI thread.
 */
public final class LogState {

  /** Told when the rows are new. */
  public interface RowsListener {
    void rowsChanged(@NotNull List<HgLogEntry> rows);

    /** A row should be selected and shown. */
    void reveal(@NotNull HgLogEntry row);
  }

  private final RepoData repoData;
  private final GraphData graphData;
  private final boolean graphShown;
  /**
   * Copy-on-write lists, so a listener may add listeners while being notified without breaking the
   * loop.
   */
  private final List<LogSelectionListener> selectionListeners = new CopyOnWriteArrayList<>();
  private final List<RowsListener> rowsListeners = new CopyOnWriteArrayList<>();
  private final List<java.util.function.Consumer<List<HgLogEntry>>> selectionConsumers = new CopyOnWriteArrayList<>();
  /**
   * One method reference kept in a field, so dispose removes the same instance that initialize
   * added; a second this::update would be a different object.
   */
  private final Runnable dataListener = this::update;
  private Predicate<RevisionInfo> filter = revision -> true;
  private GraphSettings settings = GraphSettings.getDefault();
  private List<HgLogEntry> rows = Collections.emptyList();
  private List<HgLogEntry> selection = Collections.emptyList();
  private Menu contextMenu;
  private boolean initialized;

  /**
   * @param graphShown whether lanes are drawn (the whole repository's log)
   */
  public LogState(@NotNull RepoData repoData, @NotNull GraphData graphData, boolean graphShown) {
    this.repoData = repoData;
    this.graphData = graphData;
    this.graphShown = graphShown;
  }

  /**
   * Shows the repository's data from now on.
   */
  public void initialize() {
    // Keeps the data listener from being added twice. dispose does not reset the flag, so a
    // disposed state cannot be initialized again.
    if (!initialized) {
      initialized = true;
      repoData.addListener(dataListener);
      update();
    }
  }

  public void dispose() {
    repoData.removeListener(dataListener);
  }

  void setFilter(@NotNull Predicate<RevisionInfo> filter) {
    // Takes effect at the next repository change; the rows are not rebuilt here.
    this.filter = filter;
  }

  void setSettings(@NotNull GraphSettings settings) {
    this.settings = settings;
  }

  @NotNull
  public GraphSettings getSettings() {
    return settings;
  }

  public boolean isGraphShown() {
    return graphShown;
  }

  private void update() {
    final List<RevisionInfo> shown = new ArrayList<>();
    for (RevisionInfo revision : repoData.getCommits()) {
      if (filter.test(revision)) {
        shown.add(revision);
      }
    }
    // The ids are taken before the rows are replaced, so the selection can be found again in the
    // new rows by changeset id.
    final List<String> selectedIds = new ArrayList<>(SelectionUtil.toKeys(selection));
    rows = Collections.unmodifiableList(graphData.layout(shown));
    // Rows listeners get the new rows before the selection is restored, so reveal() acts on rows
    // the view already has.
    for (RowsListener listener : rowsListeners) {
      listener.rowsChanged(rows);
    }
    // keep the selected changeset selected
    final HgLogEntry selected = selectedIds.size() == 1 ? find(selectedIds.get(0)) : null;
    if (selected != null) {
      // This reveals the row and notifies all listeners again, even when the same changeset stays
      // selected.
      select(selected.getName());
    }
    else {
      setSelection(Collections.emptyList(), false);
    }
  }

  /** Whether the changeset is a draft or secret one. */
  public boolean isUnpublished(@NotNull RevisionInfo revision) {
    return repoData.getUnpublished().contains(revision.getChangeset());
  }

  @NotNull
  public List<HgLogEntry> getRows() {
    return rows;
  }

  @Nullable
  public HgLogEntry find(@NotNull String changeset) {
    // Linear scan by changeset name; null when the changeset is not among the rows, e.g. filtered
    // out.
    for (HgLogEntry row : rows) {
      if (row.getName().equals(changeset)) {
        return row;
      }
    }
    return null;
  }

  /**
   * Selects the row of the changeset and shows it; false if it is not shown.
   */
  public boolean select(@NotNull String changeset) {
    final HgLogEntry row = find(changeset);
    if (row == null) {
      return false;
    }
    for (RowsListener listener : rowsListeners) {
      listener.reveal(row);
    }
    setSelection(Collections.singletonList(row), false);
    return true;
  }

  /** The selection changed in the view. */
  public void setSelection(@NotNull List<HgLogEntry> newSelection, boolean selectedAll) {
    // Copied and wrapped, so later changes to the caller's list do not alter the stored selection.
    selection = Collections.unmodifiableList(new ArrayList<>(newSelection));
    // Selection listeners always run before the consumers, as onSelection promises.
    for (LogSelectionListener listener : selectionListeners) {
      listener.selectionChanged(selection, selectedAll);
    }
    for (java.util.function.Consumer<List<HgLogEntry>> consumer : selectionConsumers) {
      consumer.accept(selection);
    }
  }

  @NotNull
  public List<HgLogEntry> getSelection() {
    return selection;
  }

  public void addSelectionListener(@NotNull LogSelectionListener listener) {
    selectionListeners.add(listener);
  }

  /** Told of each new selection, after the selection listeners. */
  public void onSelection(@NotNull java.util.function.Consumer<List<HgLogEntry>> consumer) {
    selectionConsumers.add(consumer);
  }

  public void addRowsListener(@NotNull RowsListener listener) {
    rowsListeners.add(listener);
  }

  public void setContextMenu(@Nullable Menu menu) {
    contextMenu = menu;
    for (RowsListener listener : rowsListeners) {
      // Only GraphBrowser rows listeners get the menu. A browser added after this call gets it
      // only through getContextMenu.
      if (listener instanceof GraphBrowser) {
        ((GraphBrowser)listener).setContextMenu(menu);
      }
    }
  }

  @Nullable
  public Menu getContextMenu() {
    return contextMenu;
  }
}
