/*
 * Shows a status's entries as rows of an SWT tree, one row for each entry the filter accepts, with
 * the entry stored as the item's data. createTree or createMergeTree must be called first, because
 * setFilter and getSelection use the tree they create. Toggling a check box notifies the
 * selection-change listeners; clicking a row instead passes its path to the listener given at
 * creation.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syntevo.q.gui.SelectionChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * The files of a status to choose from, shown as a tree with check boxes (a merge tree shows them
 * without: a merge takes all files).
 */
public final class FileSelection {
  private final FileSelectionMode mode;
  /**
   * Copy-on-write, so notification iterates over a snapshot and listeners may be added while it
   * runs.
   */
  private final List<SelectionChangeListener<FileSelection>> listeners = new CopyOnWriteArrayList<>();
  /**
   * Rebuilt together with the tree rows on each setFilter.
   */
  private final List<StatusResult.Entry> entries = new ArrayList<>();
  private Tree tree;

  public FileSelection(@NotNull FileSelectionMode mode) {
    this.mode = mode;
  }

  public void addListener(@NotNull SelectionChangeListener<FileSelection> listener) {
    listeners.add(listener);
  }

  /**
   * Shows the files of the status the filter takes; in the DEFAULT mode all are chosen.
   */
  public void setFilter(@NotNull StatusResult status, @NotNull FileFilters filter) {
    entries.clear();
    // Old rows are removed first, so repeated calls never pile up rows.
    tree.removeAll();
    for (StatusResult.Entry entry : status.getEntries()) {
      if (filter.accept(entry.getKind())) {
        entries.add(entry);
        final TreeItem item = new TreeItem(tree, SWT.NONE);
        // The second column shows the kind's enum name in lower case; for example, a kind named
        // MODIFIED shows as modified.
        item.setText(new String[] {entry.getPath().getRelativePath(), entry.getKind().name().toLowerCase()});
        item.setData(entry);
        // In a merge tree, which has no CHECK style, the flag shows no box.
        item.setChecked(mode == FileSelectionMode.DEFAULT);
      }
    }
    // Only the file column is packed; the state column keeps its width of 90.
    tree.getColumn(0).pack();
    // Listeners are told about the new rows even when no check box changed.
    fireChanged();
  }

  @NotNull
  public Control createTree(int width, int height, @NotNull SelectionListener listener, @NotNull Composite parent) {
    return create(SWT.CHECK, width, height, listener, parent);
  }

  @NotNull
  public Control createMergeTree(int width, int height, @NotNull SelectionListener listener, @NotNull Composite parent) {
    return create(SWT.NONE, width, height, listener, parent);
  }

  /**
   * The chosen files (for a merge tree all), as status entries.
   */
  @NotNull
  public SelectedFiles getSelection() {
    final List<StatusResult.Entry> chosen = new ArrayList<>();
    for (TreeItem item : tree.getItems()) {
      // Without the CHECK style every row counts, so a merge tree always yields all of its rows.
      if (item.getChecked() || (tree.getStyle() & SWT.CHECK) == 0) {
        chosen.add((StatusResult.Entry) item.getData());
      }
    }
    return new SelectedFiles(chosen);
  }

  public boolean isEmpty() {
    // Builds a complete selection just to answer; true when no row is chosen.
    return !getSelection().hasFiles();
  }

  private Control create(int style, int width, int height, SelectionListener listener, Composite parent) {
    tree = new Tree(parent, style | SWT.BORDER | SWT.FULL_SELECTION);
    tree.setHeaderVisible(true);
    for (String title : new String[] {"File", "State"}) {
      new org.eclipse.swt.widgets.TreeColumn(tree, SWT.LEFT).setText(title);
    }
    tree.getColumn(0).setWidth(width);
    tree.getColumn(1).setWidth(90);
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = width;
    data.heightHint = height;
    tree.setLayoutData(data);
    tree.addListener(SWT.Selection, event -> {
      // A detail of CHECK marks a check box toggle; other selection events that have an item are
      // row clicks.
      if (event.detail == SWT.CHECK) {
        fireChanged();
      }
      else if (event.item != null) {
        final StatusResult.Entry entry = (StatusResult.Entry) event.item.getData();
        // The clicked row's relative path goes to the listener as a RevisionId.
        listener.onSelection(new SelectionEvent(false, RevisionId.of(entry.getPath().getRelativePath())));
      }
    });
    return tree;
  }

  private void fireChanged() {
    for (SelectionChangeListener<FileSelection> listener : listeners) {
      listener.onSelectionChanged(this);
    }
  }
}
