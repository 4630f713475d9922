/*
 * Shows the commit rows of the selected refs in an SWT table and turns dragging one row onto
 * another into a queued rewrite. createControl builds the columns from the subclass's ColumnSet
 * and wires up selection, drag and drop. reload rebuilds the rows through createRows while keeping
 * the selected commits selected. move checks the drop and calls queueRewrite, whose completion
 * fires the host's update. Table items are created in rows order, so a table index is used
 * directly as a rows index.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.syntevo.q.gui.Column;
import com.syntevo.q.gui.Indicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table of commits that can be rewritten. Dragging a commit onto another moves it: dropped on
 * the upper half of a row it goes directly above that commit, on the lower half directly below.
 */
abstract class CommitListController implements RowSelectionContext {
  private final OutgoingCommitsModel host;
  private final Preferences preferences;
  private ActionContext selection;
  private List<CommitRow> rows = Collections.emptyList();
  private Table table;
  private List<Column> columns;
  /**
   * The row being dragged. It is set at drag start only when exactly one non-blocked row is
   * selected, and cleared after each drop.
   */
  private CommitRow dragged;

  protected CommitListController(@NotNull OutgoingCommitsModel host, @NotNull Preferences preferences) {
    this.host = host;
    this.preferences = preferences;
  }

  @NotNull
  protected abstract ColumnSet createColumns(@NotNull Preferences preferences, @NotNull RowSelectionContext rowSelectionContext);

  /**
   * On the GUI thread, when a rewrite of the repository is done; the commit is to be selected.
   */
  protected abstract void onRewriteFinished(LocalRepository repository, SelectionModel commit);

  /**
   * The rows (CommitRow), newest first, for the refs of the selection.
   *
   * @param refContext the ref shown when only one is selected
   */
  protected abstract List createRows(SelectionModel selected, Context refContext);

  protected abstract void queueRewrite(LocalRepository repository, SelectionModel baseCommit, SelectionModel rewrittenCommit, boolean preserveHistory,
                                       ListRow targetRow, ListRow rewrittenRow, CompletionCallback onFinish);

  public void setSelection(@NotNull ActionContext selection) {
    this.selection = selection;
  }

  @NotNull
  public List<CommitRow> getRows() {
    return rows;
  }

  @NotNull
  public List<CommitRow> getSelectedRows() {
    final List<CommitRow> selected = new ArrayList<>();
    if (table != null && !table.isDisposed()) {
      for (int index : table.getSelectionIndices()) {
        // Relies on the table items being in the same order as rows, as reload builds them.
        selected.add(rows.get(index));
      }
    }
    return selected;
  }

  @Nullable
  public Table getTable() {
    return table;
  }

  public void selectCommit(@Nullable SelectionModel commit) {
    if (table == null || table.isDisposed()) {
      return;
    }
    table.deselectAll();
    for (int i = 0; i < rows.size(); i++) {
      // Every matching row is selected and scrolled to. With a null commit no row matches, and the
      // table ends with nothing selected.
      if (rows.get(i).getCommitId().equals(commit)) {
        table.select(i);
        table.showSelection();
      }
    }
    host.fireUpdate();
  }

  void createControl(@NotNull Composite parent) {
    table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    final ColumnSet columnSet = createColumns(preferences, this);
    columns = columnSet.getColumns();
    for (Column column : columns) {
      final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
      tableColumn.setText(column.getTitle());
      tableColumn.setWidth(columnSet.isFixed(column) ? 110 : 220);
    }
    table.addListener(SWT.Selection, e -> host.fireUpdate());

    final DragSource source = new DragSource(table, DND.DROP_MOVE);
    source.setTransfer(new Transfer[]{TextTransfer.getInstance()});
    source.addDragListener(new DragSourceAdapter() {
      @Override
      public void dragStart(DragSourceEvent event) {
        final List<CommitRow> selected = getSelectedRows();
        // Only a single selected row that the rewrite blocker does not mark as BLOCKED can be
        // dragged. Otherwise doit is false and SWT does not start the drag.
        dragged = selected.size() == 1 && getRewriteBlocker(selected.get(0)) != Indicator.BLOCKED ? selected.get(0) : null;
        event.doit = dragged != null;
      }

      @Override
      public void dragSetData(DragSourceEvent event) {
        event.data = dragged.getHash();
      }
    });
    final DropTarget target = new DropTarget(table, DND.DROP_MOVE);
    target.setTransfer(new Transfer[]{TextTransfer.getInstance()});
    target.addDropListener(new DropTargetAdapter() {
      @Override
      public void dragOver(DropTargetEvent event) {
        event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
      }

      @Override
      public void drop(DropTargetEvent event) {
        // Drops that land outside any row, where event.item is not a TableItem, are ignored.
        if (dragged != null && event.item instanceof TableItem) {
          // The event coordinates are in display space; converted to table coordinates they can be
          // compared with the item bounds. For example, a row at y 40 with height 20 takes drops
          // above y 50 as "above".
          final Point point = table.toControl(event.x, event.y);
          final Rectangle bounds = ((TableItem)event.item).getBounds();
          move(dragged, rows.get(table.indexOf((TableItem)event.item)), point.y < bounds.y + bounds.height / 2);
        }
        dragged = null;
      }
    });
  }

  /**
   * Moves the commit directly above (newer than) or below the target commit of its repository:
   * above, it is placed on the target; below, on the target's parent, the commits above replayed
   * after it.
   */
  void move(@NotNull CommitRow commit, @NotNull CommitRow target, boolean above) {
    // The move is skipped when a row is dropped on itself, onto another repository's row, onto a
    // blocked target, or below a root commit, which has no parent to place it on.
    if (commit != target && commit.getRepository().equals(target.getRepository()) && getRewriteBlocker(target) != Indicator.BLOCKED
        && (above || !target.getCommit().getParents().isEmpty())) {
      // The second id is the new base: the target itself for above, otherwise the target's first
      // parent. preserveHistory is set only in the below case.
      queueRewrite(commit.getRepository(), commit.getCommitId(), above ? target.getCommitId() : SelectionModel.of(target.getCommit().getParents().get(0)),
                   !above, commit, target, host::fireUpdate);
    }
  }

  /**
   * Builds the rows again, keeping the selected commits selected.
   */
  void reload() {
    if (selection == null || table == null || table.isDisposed()) {
      return;
    }
    // Selection is remembered by commit id, because createRows replaces the row objects.
    final List<SelectionModel> selected = new ArrayList<>();
    for (CommitRow row : getSelectedRows()) {
      selected.add(row.getCommitId());
    }
    final Set refs = selection.getSelectedRefs();
    // A ref context is passed only when exactly one ref is selected; otherwise createRows gets
    // null.
    final Context context = refs.size() == 1 ? new RefContext((RefDescriptor)refs.iterator().next()) : null;
    // The first remembered commit, or null when nothing was selected, is passed to createRows as
    // the selected commit.
    rows = new ArrayList<CommitRow>(createRows(selected.isEmpty() ? null : selected.get(0), context));
    table.removeAll();
    for (CommitRow row : rows) {
      final TableItem item = new TableItem(table, SWT.NONE);
      for (int i = 0; i < columns.size(); i++) {
        item.setText(i, String.valueOf(columns.get(i).getText(row)));
      }
      if (selected.contains(row.getCommitId())) {
        table.select(table.indexOf(item));
      }
    }
    host.fireUpdate();
  }
}
