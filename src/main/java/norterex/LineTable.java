/*
 * Shows an annotated file as an SWT table, one row per line with its commit id, date, author,
 * 1-based line number and text. The selected rows are mapped back to their revision or line
 * history item. show stores the annotations and rebuilds the rows. refresh can run again on its
 * own to reapply the formatter and refill the table. A listener given to addListener runs on each
 * row selection.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of one revision, each with the commit that brought it.
 */
final class LineTable implements ChangesetView, FocusManager.FocusView {
  /**
   * Both ends are -1, a value no row index takes.
   */
  static final TextSelection NO_SELECTION = new LineRangeSelection(-1, -1);

  private final AnnotateFrame frame;
  private final Table table;
  private LineAnnotations lines;

  LineTable(@NotNull Composite parent, @NotNull AnnotateFrame frame) {
    this.frame = frame;
    table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    for (String title : new String[]{"Commit", "Date", "Author", "Line", CommitLabels.getDocumentLabel()}) {
      new TableColumn(table, SWT.LEFT).setText(title);
    }
  }

  void show(@NotNull LineAnnotations lines) {
    this.lines = lines;
    refresh();
  }

  void refresh() {
    frame.formatter.apply(table);
    table.removeAll();
    // Rows are rebuilt from scratch, and with no annotations shown yet the loop adds none; row i
    // shows line number i + 1, so the first line reads 1.
    for (int i = 0; lines != null && i < lines.size(); i++) {
      final AnnotatedLine line = lines.get(i);
      final AnnotatedRevision revision = (AnnotatedRevision)frame.blame.getRevision(line);
      new TableItem(table, SWT.NONE).setText(new String[]{frame.textProvider.getIdText(revision),
        frame.textProvider.getDateText(revision.getDate()), revision.getAuthor(), String.valueOf(i + 1), line.getContent()});
    }
    // Columns are packed after the rows are added, so each is as wide as its widest text.
    for (TableColumn column : table.getColumns()) {
      column.pack();
    }
  }

  void addListener(@NotNull Runnable listener) {
    table.addListener(SWT.Selection, event -> listener.run());
  }

  /**
   * The revision that brought the first selected line.
   */
  @Nullable
  Revision getSelectedItem() {
    final int index = table.getSelectionIndex();
    // Row index equals annotation index because refresh adds rows in list order; -1 means nothing
    // is selected.
    return index < 0 ? null : frame.blame.getRevision(lines.get(index));
  }

  @Nullable
  LineHistoryItem getSelectedLine() {
    final int index = table.getSelectionIndex();
    return index < 0 ? null : lines.get(index).getHistoryItem();
  }

  @NotNull
  List<LineHistoryItem> getSelectedLines() {
    final List<LineHistoryItem> items = new ArrayList<>();
    for (int index : table.getSelectionIndices()) {
      items.add(lines.get(index).getHistoryItem());
    }
    return items;
  }

  @Override
  @NotNull
  public Control getControl() {
    return table;
  }

  @Override
  public Point getPreferredSize() {
    return table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
  }

  @Override
  public String getTitle() {
    return CommitLabels.getDocumentLabel();
  }
}
