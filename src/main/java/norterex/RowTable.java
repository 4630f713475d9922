/*
 * Wraps an SWT table whose items carry LogRow data, with a graph column drawn by hand. setRows
 * fills the items, sizes column 0 from lane and label widths, and keeps the top row. The EraseItem
 * and PaintItem listeners let an optional RowRenderer paint each cell, while the lines, commit dot
 * and labels of column 0 are always drawn by paintGraph. Scroll, wheel, key and resize events
 * notify the scroll listeners, and getRowY, getRowAt and the visible-row methods map between row
 * indices and y in this composite. Lane colours, renderer colours and the bold font are disposed
 * together with the widget.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syntevo.common.gui.ColorDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit table of the Git log: columns Graph (lanes, commit dots, ref labels), Message, Author, Date, ID.
 * Row positions are in this composite's coordinates, so a ruler beside it with the same top can use them.
 */
public final class RowTable extends Composite {
  /**
   * Pixel width of one lane, so the centre of lane n lies at x0 + n*14 + 7.
   */
  static final int LANE_WIDTH = 14;
  private final Table table;
  /**
   * Copy-on-write, so fireScrolled walks a snapshot and a listener can add listeners while it
   * runs.
   */
  private final List<Runnable> scrollListeners = new CopyOnWriteArrayList<>();
  /**
   * One colour per palette entry, made in the constructor; laneColor wraps lane numbers onto these
   * colours, so the palette must not be empty.
   */
  private final List<Color> laneColors = new ArrayList<>();
  private List<LogRow> rows = Collections.emptyList();
  /**
   * Indexed only by position and never realigned by setRows, so the caller must set it again when
   * the rows change.
   */
  private List<?> rowEntries = Collections.emptyList();
  private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
  @Nullable
  private RowRenderer renderer;
  @Nullable
  private Font boldFont;

  public RowTable(@NotNull Composite parent) {
    super(parent, SWT.NONE);
    setLayout(new FillLayout());
    table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
    table.setHeaderVisible(true);
    table.setLinesVisible(false);
    String[] titles = {"Graph", "Message", "Author", "Date", "ID"};
    // Starting widths only; setRows recomputes the width of column 0.
    int[] widths = {120, 420, 140, 130, 80};
    for (int i = 0; i < titles.length; i++) {
      TableColumn column = new TableColumn(table, SWT.NONE);
      column.setText(titles[i]);
      column.setWidth(widths[i]);
    }
    for (ColorDescriptor colour : ColorPalette.getColors()) {
      laneColors.add(colour.createColor(getDisplay()));
    }
    // With a renderer, clearing these bits stops the native selection, hover and text painting, so
    // paintCell draws all of them. Without one, only column 0 loses its native text, because
    // paintGraph draws the labels after the lanes.
    table.addListener(SWT.EraseItem, event -> {
      if (renderer != null) {
        // the renderer paints selection and text of every cell
        event.detail &= ~(SWT.FOREGROUND | SWT.SELECTED | SWT.HOT);
      }
      else if (event.index == 0) {
        event.detail &= ~SWT.FOREGROUND;
      }
    });
    // The renderer paints first so that the lanes and dot end up on top of its background.
    table.addListener(SWT.PaintItem, event -> {
      if (renderer != null) {
        paintCell(event);
      }
      paintGraph(event);
    });
    table.getVerticalBar().addListener(SWT.Selection, event -> fireScrolled());
    // Wheel and key events come before the table has moved, so the notification is deferred until
    // the new top index can be read.
    table.addListener(SWT.MouseWheel, event -> getDisplay().asyncExec(this::fireScrolled));
    table.addListener(SWT.Resize, event -> fireScrolled());
    table.addListener(SWT.KeyDown, event -> getDisplay().asyncExec(this::fireScrolled));
    addDisposeListener(event -> {
      for (Color color : laneColors) {
        color.dispose();
      }
      if (renderer != null) {
        renderer.disposeColors();
      }
      if (boldFont != null) {
        boldFont.dispose();
      }
    });
  }

  /**
   * Paints the rows through the renderer (selection background, text colour and weight, colour of the commit dots);
   * null paints them plainly. GUI thread.
   */
  public void setRenderer(@Nullable RowRenderer newRenderer) {
    // The old renderer's colours are freed first; setting the same renderer again frees and then
    // re-creates them.
    if (renderer != null) {
      renderer.disposeColors();
    }
    renderer = newRenderer;
    if (renderer != null) {
      renderer.initColors(getDisplay());
      if (boldFont == null) {
        FontData[] data = table.getFont().getFontData();
        for (FontData font : data) {
          font.setStyle(font.getStyle() | SWT.BOLD);
        }
        boldFont = new Font(getDisplay(), data);
      }
    }
    table.redraw();
  }

  private void paintCell(Event event) {
    TableItem item = (TableItem)event.item;
    LogRow row = (LogRow)item.getData();
    // Items without LogRow data keep their native look.
    if (row == null) {
      return;
    }
    GC gc = event.gc;
    Rectangle cell = item.getBounds(event.index);
    boolean selected = table.isSelected(table.indexOf(item));
    RowGraphics graphics = new RowGraphics(gc, cell, table.getFont(), boldFont);
    renderer.paintRow(new RowInfo(row), Collections.singletonList(row.getItem()), table.isFocusControl(), selected, graphics);
    // Column 0 has its text drawn by paintGraph. For the other columns the clip is narrowed to the
    // cell so long text stays inside it, and the old clip is restored afterwards.
    if (event.index > 0) {
      Rectangle clipping = gc.getClipping();
      gc.setClipping(cell.intersection(clipping));
      Rectangle text = item.getTextBounds(event.index);
      // Centred vertically: a cell 20 px high with a 14 px font draws at cell.y + 3, and the
      // transparent flag keeps the renderer's background.
      gc.drawString(item.getText(event.index), text.x, cell.y + (cell.height - gc.getFontMetrics().getHeight()) / 2, true);
      gc.setClipping(clipping);
    }
    // The renderer may have set the bold font, so the normal font is restored for paintGraph and
    // the next cells.
    gc.setFont(table.getFont());
  }

  @NotNull
  public Table getTable() {
    return table;
  }

  public void setDateFormat(@NotNull DateFormat dateFormat) {
    this.dateFormat = dateFormat;
  }

  /**
   * Shows the rows (GUI thread); keeps the top row.
   */
  public void setRows(@NotNull List<LogRow> newRows) {
    // Read before the item count changes, so the same top row can be shown again.
    int top = table.getTopIndex();
    rows = new ArrayList<>(newRows);
    // Redraw is stopped while items are rewritten, and the finally block turns it back on even
    // when filling fails.
    table.setRedraw(false);
    try {
      table.setItemCount(rows.size());
      int graphWidth = LANE_WIDTH;
      for (int i = 0; i < rows.size(); i++) {
        LogRow row = rows.get(i);
        TableItem item = table.getItem(i);
        item.setData(row);
        item.setText(new String[]{labelsOf(row), row.getSubject(), row.getCommit().getAuthor(),
                                  dateFormat.format(row.getCommit().getAuthorDate()), row.getName()});
        // Lanes, an 8 px gap, then the labels: with 3 lanes and labels 50 px wide, 42 + 8 + 56 =
        // 106.
        graphWidth = Math.max(graphWidth, row.getLaneCount() * LANE_WIDTH + 8 + textWidth(labelsOf(row)));
      }
      // The widest row plus 10, kept within 60 to 500, so the example above gives 116.
      table.getColumn(0).setWidth(Math.min(Math.max(graphWidth + 10, 60), 500));
      // Restored only when the old top is still a row; 0 is the table's own top anyway.
      if (top > 0 && top < rows.size()) {
        table.setTopIndex(top);
      }
    }
    finally {
      table.setRedraw(true);
    }
    fireScrolled();
  }

  private int textWidth(String text) {
    if (text.isEmpty()) {
      return 0;
    }
    // A temporary GC is needed to measure text, so empty labels return early, and 6 px of padding
    // is added.
    GC gc = new GC(table);
    try {
      return gc.stringExtent(text).x + 6;
    }
    finally {
      gc.dispose();
    }
  }

  /**
   * Gives each ref except HEAD and excluded refs in brackets, separated by spaces, for example
   * "[main] [v1.2]"; a row with no such refs gives "".
   */
  @NotNull
  static String labelsOf(@NotNull LogRow row) {
    StringBuilder text = new StringBuilder();
    for (RefLink ref : row.getRefs()) {
      RefState state = ref.getState();
      if (state.isHead() || state.isExcluded()) {
        continue;
      }
      if (text.length() > 0) {
        text.append(' ');
      }
      text.append('[').append(state.getName()).append(']');
    }
    return text.toString();
  }

  private void paintGraph(Event event) {
    if (event.index != 0) {
      return;
    }
    LogRow row = (LogRow)event.item.getData();
    if (row == null) {
      return;
    }
    GC gc = event.gc;
    Rectangle bounds = ((TableItem)event.item).getBounds(0);
    int x0 = bounds.x + 4;
    int top = bounds.y;
    int height = bounds.height;
    // Index 0 is the row top, 1 its middle and 2 its bottom; each line array holds the from lane,
    // from-y index, to lane, to-y index and colour lane.
    int[] ys = {top, top + height / 2, top + height};
    gc.setAntialias(SWT.ON);
    gc.setLineWidth(2);
    for (int[] line : row.getLines()) {
      gc.setForeground(laneColor(line[4]));
      gc.drawLine(x0 + line[0] * LANE_WIDTH + LANE_WIDTH / 2, ys[line[1]], x0 + line[2] * LANE_WIDTH + LANE_WIDTH / 2, ys[line[3]]);
    }
    int cx = x0 + row.getLane() * LANE_WIDTH + LANE_WIDTH / 2;
    gc.setBackground(row.isHead() ? getDisplay().getSystemColor(SWT.COLOR_DARK_RED) : getDisplay().getSystemColor(SWT.COLOR_BLACK));
    // A 9 px dot centred on the lane, dark red for HEAD and black otherwise.
    gc.fillOval(cx - 4, ys[1] - 4, 9, 9);
    if (renderer != null) {
      // the renderer's colour of the commit's lane item inside the dot; HEAD keeps its dark red ring
      gc.setBackground(renderer.getColor(row.getItem().getChildren().get(0)));
      // A 7 px disc inside the 9 px dot leaves a 1 px ring in the HEAD or black colour.
      gc.fillOval(cx - 3, ys[1] - 3, 7, 7);
    }
    gc.setLineWidth(1);
    String labels = labelsOf(row);
    if (!labels.isEmpty()) {
      // Labels start 4 px after the last lane, matching the width reserved in setRows.
      int tx = x0 + row.getLaneCount() * LANE_WIDTH + 4;
      gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
      gc.drawString(labels, tx, top + (height - gc.getFontMetrics().getHeight()) / 2, true);
    }
  }

  private Color laneColor(int lane) {
    // floorMod keeps any lane in range: with 8 colours, lane 9 uses colour 1 and lane -1 uses
    // colour 7.
    return laneColors.get(Math.floorMod(lane, laneColors.size()));
  }

  public void addScrollListener(@NotNull Runnable listener) {
    scrollListeners.add(listener);
  }

  private void fireScrolled() {
    // Deferred calls can run after disposal, so they are skipped then.
    if (isDisposed()) {
      return;
    }
    for (Runnable listener : scrollListeners) {
      listener.run();
    }
  }

  @NotNull
  public List<LogRow> getRows() {
    // A read-only view of the current list; setRows puts in a new list, so an older view keeps
    // showing the old rows.
    return Collections.unmodifiableList(rows);
  }

  @Nullable
  public LogRow getLogRow(int row) {
    return row >= 0 && row < rows.size() ? rows.get(row) : null;
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getRowHeight() {
    return table.getItemHeight();
  }

  public int getFirstVisibleRow() {
    return table.getTopIndex();
  }

  public int getLastVisibleRow() {
    // Full rows plus one partly shown row: with a 400 px client area, a 25 px header and 20 px
    // rows this gives 375/20 + 1 = 19, so top row 10 gives 28, capped at the last row, or -1 when
    // there are no rows.
    int visible = Math.max(1, (table.getClientArea().height - table.getHeaderHeight()) / Math.max(1, getRowHeight()) + 1);
    return Math.max(-1, Math.min(rows.size() - 1, getFirstVisibleRow() + visible - 1));
  }

  /**
   * @return the top y of the row in this composite's coordinates
   */
  public int getRowY(int row) {
    // Rows above the top give y values above the header: with the table at 0, a 25 px header, top
    // row 10 and 20 px rows, row 12 gives 65.
    return table.getLocation().y + table.getHeaderHeight() + (row - getFirstVisibleRow()) * getRowHeight();
  }

  /**
   * @return the row at y (this composite's coordinates), -1 if none
   */
  public int getRowAt(int y) {
    // This is the inverse of getRowY: y 70 gives offset 45 and row 10 + 2 = 12, while y inside the
    // header or past the last row gives -1.
    int offset = y - table.getLocation().y - table.getHeaderHeight();
    if (offset < 0) {
      return -1;
    }
    int row = getFirstVisibleRow() + offset / Math.max(1, getRowHeight());
    return row < rows.size() ? row : -1;
  }

  /**
   * @return the ruler entry set for the row through setRowEntries, or null
   */
  @Nullable
  public Object getRowEntry(int row) {
    return row >= 0 && row < rowEntries.size() ? rowEntries.get(row) : null;
  }

  public void setRowEntries(@NotNull List<?> entries) {
    rowEntries = new ArrayList<>(entries);
  }

  public void scrollBy(int rowCount) {
    // A negative count scrolls up, and the index is clamped so it never goes below 0.
    table.setTopIndex(Math.max(0, table.getTopIndex() + rowCount));
    fireScrolled();
  }
}
