/*
 * An immutable snapshot of a log table, with the selection copied when it is taken.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a log table shows at one moment: row count, selected rows, first visible row.
 */
public final class ViewState {
  private final int rowCount;
  private final List selected;
  private final int topRow;

  private ViewState(int rowCount, List selected, int topRow) {
    this.rowCount = rowCount;
    this.selected = selected;
    this.topRow = topRow;
  }

  @NotNull
  public static ViewState of(@NotNull LogTableView view) {
    if (view.isDisposed()) {
      // A disposed view yields zero rows, no selection and top row 0, so callers need no separate
      // disposed check.
      return new ViewState(0, Collections.emptyList(), 0);
    }
    return new ViewState(view.getRowCount(), new ArrayList(view.getSelectedItems()), view.getTable().getFirstVisibleRow());
  }

  public int getRowCount() {
    return rowCount;
  }

  public List getSelected() {
    // Read-only access to the copy made in of.
    return Collections.unmodifiableList(selected);
  }

  public int getTopRow() {
    return topRow;
  }
}
