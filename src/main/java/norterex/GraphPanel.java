/*
 * Keeps a single-column SWT files table, made lazily by createView, together with the
 * RevisionTarget last passed to show. show records the target even when the table is not made yet
 * or is disposed, then refills one item per change, using String.valueOf for the text and keeping
 * the object as item data. clear and dispose both drop the target, but only clear empties the
 * table.
 */
package norterex;

import java.util.List;

import com.syntevo.common.gui.GuiView;
import com.syntevo.common.gui.ViewState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "files" view of the Hg log: the files the selected changeset touches.
 */
public final class GraphPanel {

  private final SelectionKey key;
  private final UiBinding uiBinding;
  private Table table;
  private RevisionTarget target;

  public GraphPanel(@NotNull SelectionKey key, @NotNull UiBinding uiBinding) {
    this.key = key;
    this.uiBinding = uiBinding;
  }

  @NotNull
  public GuiView createView(@NotNull ViewState viewState) {
    return new GuiView("files", "Files") {
      @NotNull
      @Override
      protected Control createControl(@NotNull Composite parent) {
        // The table field is set only here, so any earlier show call records the target but adds
        // no items.
        table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        final TableColumn column = new TableColumn(table, SWT.LEFT);
        column.setText("File");
        column.setWidth(500);
        return table;
      }
    };
  }

  /** The files table (null before the view is made). */
  @Nullable
  public Table getViewer() {
    return table;
  }

  /** Shows the changeset's files. */
  public void show(@NotNull RevisionTarget target, @NotNull List changes) {
    this.target = target;
    if (table == null || table.isDisposed()) {
      return;
    }
    // Replaces all the old items rather than merging with them.
    table.removeAll();
    for (Object file : changes) {
      final TableItem item = new TableItem(table, SWT.NONE);
      item.setText(String.valueOf(file));
      item.setData(file);
    }
  }

  @Nullable
  public RevisionTarget getTarget() {
    return target;
  }

  public void clear() {
    target = null;
    if (table != null && !table.isDisposed()) {
      table.removeAll();
    }
  }

  public void dispose() {
    target = null;
  }
}
