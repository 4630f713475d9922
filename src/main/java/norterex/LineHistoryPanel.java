/*
 * Shows a line's history items in a four-column table and maps the table selection back to items.
 * show stores the items and the item to highlight, then refresh rebuilds the rows from them.
 * getSelectedItems relies on the rows staying in the same order as the items.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The history of the selected line, newest first, the selected version highlighted.
 */
final class LineHistoryPanel implements FocusManager.FocusView {
  private final AnnotateFrame frame;
  private final Table table;
  private List<LineHistoryItem> items = Collections.emptyList();
  private LineHistoryItem selected;

  LineHistoryPanel(@NotNull Composite parent, @NotNull AnnotateFrame frame) {
    this.frame = frame;
    // SWT.MULTI lets the user select several rows, and getSelectedItems returns all of them.
    table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    // Fixes the column order as commit, date, author and then line text; refresh fills the text
    // column at index 3.
    for (String title : new String[]{"Commit", "Date", "Author", CommitLabels.getLineHistoryLabel()}) {
      new TableColumn(table, SWT.LEFT).setText(title);
    }
  }

  void show(@NotNull LineHistory history, @Nullable LineHistoryItem selected, @NotNull String name) {
    this.items = history.getItems();
    this.selected = selected;
    table.setToolTipText(name);
    refresh();
  }

  void refresh() {
    frame.formatter.apply(table);
    // Every row is removed and rebuilt, so row n always shows items.get(n).
    table.removeAll();
    for (LineHistoryItem item : items) {
      final TableItem row = new TableItem(table, SWT.NONE);
      // A null or non-annotated revision fails instanceof, so a placeholder item fills only the
      // text column and leaves the other three empty.
      if (item.getRevision() instanceof AnnotatedRevision) {
        final AnnotatedRevision revision = (AnnotatedRevision)item.getRevision();
        row.setText(new String[]{frame.textProvider.getIdText(revision), frame.textProvider.getDateText(revision.getDate()),
          revision.getAuthor(), item.getText()});
      }
      else {
        row.setText(3, item.getText());
      }
      // This compares identity, so an equal but different object is not highlighted.
      if (item == selected) {
        table.setSelection(row);
      }
    }
    // Columns are packed only after all rows exist, so each width fits its longest text.
    for (TableColumn column : table.getColumns()) {
      column.pack();
    }
  }

  @NotNull
  List<LineHistoryItem> getSelectedItems() {
    final List<LineHistoryItem> selection = new ArrayList<>();
    // Each selection index is used directly as an index into items, which is correct because
    // refresh builds one row per item in order.
    for (int index : table.getSelectionIndices()) {
      selection.add(items.get(index));
    }
    return selection;
  }

  @Override
  @NotNull
  public Control getControl() {
    return table;
  }
}
