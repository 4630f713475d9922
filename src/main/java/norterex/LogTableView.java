/*
 * Keeps the items a row table shows and mirrors them into it, routing table selection to one
 * adapter and to list listeners. beginUpdate and endUpdate nest through a depth counter. While it
 * is above zero, the adapter and list listeners hear nothing, and a deferred refresh runs when the
 * last endUpdate brings the count back to zero. A position in items doubles as a table row index,
 * so items and the table rows must match.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syntevo.common.gui.BusyToken;
import com.syntevo.common.gui.ListListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view of a {@link LogViewModel}: the rows of a {@link RowTable}, their selection and update state.
 */
public final class LogTableView {
  private final RowTable table;
  private final List<ViewListener> viewListeners = new CopyOnWriteArrayList<>();
  private final List<RefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
  private final List<ListListener<List>> listListeners = new CopyOnWriteArrayList<>();
  private final ToolbarModel toolbarModel = new ToolbarModel();
  private List items = Collections.emptyList();
  @Nullable
  private ViewAdapter adapter;
  /**
   * Counts open beginUpdate calls; selection notices are held back while it is not zero.
   */
  private int updateDepth;
  private boolean deferred;
  private BusyToken busyToken;

  public LogTableView(@NotNull RowTable table) {
    this.table = table;
    Table swtTable = table.getTable();
    swtTable.addListener(SWT.Selection, event -> {
      // On a user selection the adapter hears only outside an update; list listeners apply the
      // same test inside fireSelectionListChanged.
      if (adapter != null && updateDepth == 0) {
        adapter.selectionChanged(getSelectedItems());
      }
      fireSelectionListChanged();
    });
    swtTable.addListener(SWT.DefaultSelection, event -> {
      // A default selection (double-click or Enter in SWT) activates the row's data when there is
      // one.
      if (adapter != null && event.item != null && event.item.getData() != null) {
        adapter.itemActivated(event.item.getData());
      }
    });
  }

  @NotNull
  public RowTable getTable() {
    return table;
  }

  public List getVisibleItems() {
    return items;
  }

  /**
   * @return how many rows the user has scrolled to (last visible row + 1)
   */
  public int getItemCount() {
    // Example: with the last visible row at index 19 this gives 20; a disposed table gives 0.
    return table.isDisposed() ? 0 : table.getLastVisibleRow() + 1;
  }

  public int getRowCount() {
    return items.size();
  }

  @Nullable
  public Object getFocusedItem() {
    List selected = getSelectedItems();
    return selected.isEmpty() ? null : selected.get(0);
  }

  @NotNull
  public List getSelectedItems() {
    if (table.isDisposed()) {
      return Collections.emptyList();
    }
    List result = new ArrayList();
    for (TableItem item : table.getTable().getSelection()) {
      result.add(item.getData());
    }
    return result;
  }

  public void select(Object item) {
    // indexOf matches by equals; an item not among the rows changes nothing and sends no notice.
    int index = items.indexOf(item);
    if (index >= 0) {
      table.getTable().select(index);
      notifySelection();
    }
  }

  public void deselect(Object item) {
    int index = items.indexOf(item);
    // Unlike select, this sends no selection notice.
    if (index >= 0) {
      table.getTable().deselect(index);
    }
  }

  public void selectItems(Collection selection) {
    for (Object item : selection) {
      int index = items.indexOf(item);
      if (index >= 0) {
        table.getTable().select(index);
      }
    }
    // Adds to the current selection and notifies once after all items, even if none matched.
    notifySelection();
  }

  /**
   * Selects exactly the given items and shows the first.
   */
  public void setSelection(Collection selection) {
    Table swtTable = table.getTable();
    swtTable.deselectAll();
    int first = -1;
    for (Object item : selection) {
      int index = items.indexOf(item);
      if (index >= 0) {
        swtTable.select(index);
        // Keeps the lowest row index: items at rows 5 and 2 end with first 2, so the table scrolls
        // to row 2.
        first = first < 0 ? index : Math.min(first, index);
      }
    }
    if (first >= 0) {
      swtTable.showItem(swtTable.getItem(first));
    }
    notifySelection();
  }

  public void selectFirst() {
    if (!items.isEmpty()) {
      table.getTable().setSelection(0);
      notifySelection();
    }
  }

  private void notifySelection() {
    if (adapter != null && updateDepth == 0) {
      adapter.selectionChanged(getSelectedItems());
    }
    fireSelectionListChanged();
  }

  private void fireSelectionListChanged() {
    // Skipped during an update, when there are no listeners, or once the table is disposed. The
    // redraw only happens after listeners were told.
    if (updateDepth != 0 || listListeners.isEmpty() || table.isDisposed()) {
      return;
    }
    List selected = getSelectedItems();
    for (ListListener<List> listener : listListeners) {
      listener.onListChanged(selected);
    }
    redraw();
  }

  /**
   * @return the ids of the selected commits, in table order
   */
  @NotNull
  public List<CommitId> getSelection() {
    List<CommitId> ids = new ArrayList<>();
    for (Object item : getSelectedItems()) {
      // Every selected item must be a LogRow, or the cast throws.
      ids.add(((LogRow)item).getId());
    }
    return ids;
  }

  /**
   * Adds a listener told after the table showed new rows (before the view listeners).
   */
  public void addRefreshListener(@NotNull RefreshListener listener) {
    refreshListeners.add(listener);
  }

  /**
   * Adds a listener told the selected items whenever the selection changes.
   */
  public void addListListener(@NotNull ListListener<List> listener) {
    listListeners.add(listener);
  }

  public Control getControl() {
    return table;
  }

  public Control getWidget() {
    return table.getTable();
  }

  public void setMenu(Menu menu) {
    table.getTable().setMenu(menu);
  }

  public ToolbarModel getToolbarModel() {
    return toolbarModel;
  }

  public void setAdapter(ViewAdapter adapter) {
    this.adapter = adapter;
  }

  public void addAction(BaseAction action) {
    toolbarModel.add(action);
  }

  public void refresh() {
    // The table gets its own copy of items, so a later setItems does not change the rows it holds
    // until the next refresh.
    table.setRows(new ArrayList<LogRow>(items));
    for (RefreshListener listener : refreshListeners) {
      listener.refresh();
    }
    for (ViewListener listener : viewListeners) {
      listener.onRefresh();
    }
  }

  public void redraw() {
    table.getTable().redraw();
  }

  /**
   * Rows given before the first {@link #endUpdate()} are shown only then.
   */
  public void deferUpdates() {
    deferred = true;
  }

  public void setBusyToken(BusyToken busyToken) {
    this.busyToken = busyToken;
  }

  public void addViewListener(ViewListener listener) {
    viewListeners.add(listener);
  }

  public void setPreferredSizes(Point minimum, Point preferred) {
    // Each dimension grows to at least the minimum and never shrinks: a size of 300x100 with a
    // minimum of 200x150 becomes 300x150.
    table.setSize(Math.max(table.getSize().x, minimum.x), Math.max(table.getSize().y, minimum.y));
  }

  public void beginUpdate() {
    updateDepth++;
  }

  public void endUpdate() {
    updateDepth--;
    // Only the outermost endUpdate refreshes, and only if deferUpdates was called. Clearing
    // deferred makes later setItems calls refresh at once.
    if (updateDepth == 0 && deferred) {
      deferred = false;
      refresh();
    }
  }

  public void setItems(List newItems) {
    items = new ArrayList(newItems);
    if (!deferred) {
      refresh();
    }
  }

  /**
   * Ends a reload: listeners hear of the new rows.
   */
  public void finishReload() {
    // Reports the table's current selection to the adapter and list listeners, subject to the same
    // update-depth test.
    notifySelection();
  }

  public boolean isDisposed() {
    return table.isDisposed();
  }
}
