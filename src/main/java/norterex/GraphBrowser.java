/*
 * Shows log rows in a virtual SWT table whose first column is drawn by hand as the commit graph.
 * bindRefresh registers the browser as the LogState's rows listener; rowsChanged stores the list,
 * and showRows resets the item count and widens the graph column to fit the most lanes. Items are
 * filled lazily on SetData, which stores each HgLogEntry as item data; paintGraph reads that data
 * to draw lane lines and the changeset dot. Table selections are mapped back to rows and handed to
 * the LogState.
 */
package norterex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.syntevo.common.gui.GuiView;
import com.syntevo.common.gui.ViewState;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "graph" view of the Hg log: one row per changeset with its graph lanes (coloured by branch),
 * branch, tags, message, author, date and id.
 */
public final class GraphBrowser extends GuiView implements LogState.RowsListener {

  static final String[] COLUMNS = {"Graph", "Branch", "Tags", "Message", "Author", "Date", "Changeset"};
  /**
   * The last colour is kept for a null branch; color spreads all other branches over the first
   * seven.
   */
  private static final RGB[] PALETTE = {
    new RGB(0, 102, 204), new RGB(204, 51, 0), new RGB(0, 153, 51), new RGB(153, 51, 204),
    new RGB(204, 153, 0), new RGB(0, 153, 153), new RGB(204, 0, 102), new RGB(102, 102, 102)};

  private final HgLogPage page;
  private final GraphSettings settings;
  private final ViewState viewState;
  /**
   * A single shared formatter, used only by fill.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  /**
   * One Color per palette entry, made in createControl and disposed together with the table.
   */
  private final List<Color> colors = new ArrayList<>();
  private LogState state;
  private List<HgLogEntry> rows = Collections.emptyList();
  private Table table;
  private Font italicFont;

  public GraphBrowser(@NotNull HgLogPage page, @NotNull String name, @NotNull GraphSettings settings, @NotNull ViewState viewState) {
    super(name, "Graph");
    this.page = page;
    this.settings = settings;
    this.viewState = viewState;
  }

  /**
   * Shows the log state's rows in the browser and hands its selection back.
   */
  public static void bindRefresh(@NotNull LogState logState, @NotNull GraphBrowser browser) {
    // While state is null the graph is always drawn and selections are not reported.
    browser.state = logState;
    logState.addRowsListener(browser);
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    table = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL | SWT.BORDER);
    table.setHeaderVisible(true);
    table.setLinesVisible(false);
    // Pixel widths in the order of COLUMNS; both arrays must have the same length.
    final int[] widths = {120, 90, 80, 380, 160, 120, 130};
    for (int i = 0; i < COLUMNS.length; i++) {
      final TableColumn column = new TableColumn(table, SWT.LEFT);
      column.setText(COLUMNS[i]);
      column.setWidth(widths[i]);
    }
    for (RGB rgb : PALETTE) {
      colors.add(new Color(table.getDisplay(), rgb));
    }
    table.addListener(SWT.Dispose, e -> colors.forEach(Color::dispose));
    table.addListener(SWT.SetData, this::fill);
    // Clearing FOREGROUND stops the platform from drawing content in the graph cell, leaving it to
    // the PaintItem listener.
    table.addListener(SWT.EraseItem, e -> {
      if (e.index == 0) {
        e.detail &= ~SWT.FOREGROUND;
      }
    });
    table.addListener(SWT.PaintItem, e -> {
      if (e.index == 0) {
        paintGraph(e);
      }
    });
    table.addListener(SWT.Selection, e -> selectionChanged());
    // Only a menu that exists at this point is attached; setContextMenu covers later changes.
    if (state != null && state.getContextMenu() != null) {
      table.setMenu(state.getContextMenu());
    }
    // Shows any rows that arrived before the control existed.
    showRows();
    return table;
  }

  @Nullable
  public Table getTable() {
    return table;
  }

  void setContextMenu(@Nullable Menu menu) {
    if (table != null && !table.isDisposed()) {
      table.setMenu(menu);
    }
  }

  @Override
  public void rowsChanged(@NotNull List<HgLogEntry> newRows) {
    rows = newRows;
    showRows();
  }

  @Override
  public void reveal(@NotNull HgLogEntry row) {
    // Found by equals; a row that is not listed leaves the selection alone.
    final int index = rows.indexOf(row);
    if (table != null && !table.isDisposed() && index >= 0) {
      table.setSelection(index);
      table.showSelection();
    }
  }

  private void showRows() {
    if (table == null || table.isDisposed()) {
      return;
    }
    // clearAll drops the filled items, so SetData fires again for each row once it becomes
    // visible.
    table.clearAll();
    table.setItemCount(rows.size());
    int lanes = 1;
    for (HgLogEntry row : rows) {
      lanes = Math.max(lanes, Math.max(row.getLanesAbove().size(), row.getLanesBelow().size()));
    }
    if (state == null || state.isGraphShown()) {
      // With 3 lanes and the default lane width of 14 this gives 8 + 42 = 50, raised to the 60
      // minimum; 5 lanes give 78.
      table.getColumn(0).setWidth(Math.max(60, 8 + lanes * settings.getLaneWidth()));
    }
  }

  private void fill(@NotNull Event event) {
    final TableItem item = (TableItem)event.item;
    final int index = table.indexOf(item);
    // Guards against items that no longer match the current rows.
    if (index < 0 || index >= rows.size()) {
      return;
    }
    final HgLogEntry row = rows.get(index);
    // Set before the revision check so that paintGraph still finds the entry.
    item.setData(row);
    final RevisionInfo revision = row.getRevision();
    if (revision == null) {
      return;
    }
    final String message = revision.getDescription();
    final int newline = message.indexOf('\n');
    // Draft and secret changesets show in italics.
    item.setFont(state != null && state.isUnpublished(revision) ? getItalicFont() : null);
    // The graph column's text stays empty, and only the first line of the description is shown.
    item.setText(new String[]{"", revision.getBranch(), String.join(", ", revision.getTags()),
      newline < 0 ? message : message.substring(0, newline), revision.getAuthor(), dateFormat.format(revision.getDate()),
      revision.getShortId()});
  }

  @NotNull
  private Font getItalicFont() {
    // Made once from the table font with italic added, and disposed with the table.
    if (italicFont == null) {
      final FontData[] data = table.getFont().getFontData();
      for (FontData fontData : data) {
        fontData.setStyle(fontData.getStyle() | SWT.ITALIC);
      }
      italicFont = new Font(table.getDisplay(), data);
      table.addListener(SWT.Dispose, e -> italicFont.dispose());
    }
    return italicFont;
  }

  /**
   * Lanes waiting above that lead to this changeset run from the top to its dot. Lanes waiting for
   * the same changeset above and below pass straight through. Then a line runs from the dot to the
   * lane of each parent that waits below. The dot is drawn last, over the lines.
   */
  private void paintGraph(@NotNull Event e) {
    if (state != null && !state.isGraphShown()) {
      return;
    }
    final Object data = e.item.getData();
    if (!(data instanceof HgLogEntry)) {
      return;
    }
    final HgLogEntry row = (HgLogEntry)data;
    final GC gc = e.gc;
    gc.setAntialias(SWT.ON);
    gc.setLineWidth(2);
    final int top = e.y;
    final int bottom = e.y + e.height;
    final int mid = e.y + e.height / 2;
    final String node = row.getName();
    final String branch = row.getRevision() != null ? row.getRevision().getBranch() : "";
    final List<String> above = row.getLanesAbove();
    final List<String> below = row.getLanesBelow();
    final List<String> belowBranches = row.getLaneBranches();
    for (int i = 0; i < above.size(); i++) {
      final String waiting = above.get(i);
      if (waiting == null) {
        continue;
      }
      if (waiting.equals(node)) {
        gc.setForeground(color(branch));
        gc.drawLine(x(e, i), top, x(e, row.getLane()), mid);
      }
      else if (i < below.size() && waiting.equals(below.get(i))) {
        gc.setForeground(color(belowBranches.get(i)));
        gc.drawLine(x(e, i), top, x(e, i), bottom);
      }
    }
    if (row.getRevision() != null) {
      for (String parent : row.getRevision().getParents()) {
        final int lane = below.indexOf(parent);
        if (lane >= 0) {
          gc.setForeground(color(belowBranches.get(lane)));
          gc.drawLine(x(e, row.getLane()), mid, x(e, lane), bottom);
        }
      }
    }
    final int size = settings.getDotSize();
    final int cx = x(e, row.getLane());
    gc.setBackground(color(branch));
    // The dot is size + 2 wide and centred on cx, mid: with a size of 7 it starts at cx - 4 and is
    // 9 pixels wide.
    gc.fillOval(cx - size / 2 - 1, mid - size / 2 - 1, size + 2, size + 2);
  }

  private int x(@NotNull Event e, int lane) {
    // The lane's centre plus a 4-pixel margin: lane 2 at width 14 gives e.x + 4 + 28 + 7 = e.x +
    // 39.
    return e.x + 4 + lane * settings.getLaneWidth() + settings.getLaneWidth() / 2;
  }

  @NotNull
  private Color color(@Nullable String branch) {
    if (branch == null) {
      return colors.get(colors.size() - 1);
    }
    // floorMod keeps negative hash codes in range, and the modulus of size - 1 (7) never reaches
    // the grey last colour.
    return colors.get(Math.floorMod(branch.hashCode(), colors.size() - 1));
  }

  private void selectionChanged() {
    if (state == null) {
      return;
    }
    final List<HgLogEntry> selected = new ArrayList<>();
    for (int index : table.getSelectionIndices()) {
      // Skips indices past the end of rows.
      if (index < rows.size()) {
        selected.add(rows.get(index));
      }
    }
    // The second argument is true only when more than one row is selected and every row is.
    state.setSelection(selected, selected.size() > 1 && selected.size() == rows.size());
  }
}
