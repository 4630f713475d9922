/*
 * Draws a ruler column beside a row table. For each group of consecutive rows that share a ref
 * pair, it shows a right-aligned label, an optional "M" and "~" badge, and left and right texts,
 * with row numbers on either side. recomputeWidths measures every column from the current RowData
 * with the table's font, and paintRows lays rows out with those widths, so widths must be
 * recomputed after new rows are set. While painting, clickable parts are recorded per row as
 * HitRegion objects in regionIndex, and the hover and click listeners look them up through
 * findItemAt.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.syntevo.shared.gui.ItemSelectionListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public final class BranchLabelCanvas extends RulerCanvas {
    private final RowTable model;
    private final LabelFormatter labelFormatter;
    /**
     * Registered ItemSelectionListener objects. A non-empty list makes labels and badges
     * clickable, and ClickSelectListener reads the list directly to notify each one.
     */
    final List selectionListeners = new ArrayList();
    /**
     * Per-row index of hit regions, written during painting. The entries for a row are dropped
     * before that row is repainted, and all entries are cleared when widths are recomputed.
     */
    private final RefTree regionIndex = RefTree.create();
    private RowData rows;
    /**
     * Tri-state: null hides row numbers, true draws them before the label column, and false draws
     * them after the right text column.
     */
    private Boolean showRowNumbers;
    private int contentWidth;
    private int numberWidth;
    private int refWidth;
    private int badgeWidth;
    private int leftWidth;
    private int rightWidth;
    /**
     * Set by the hover listeners; null means the control's default cursor.
     */
    Cursor hoverCursor;

    public BranchLabelCanvas(Composite parent, RowTable model, RulerStyle style, LabelFormatter labelFormatter) {
        super(parent, style);
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (model == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (style == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (labelFormatter == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.model = model;
            this.labelFormatter = labelFormatter;
            this.rows = new RowData(Collections.emptyList(), DateFormat.getDateInstance());
            // Construction must happen on the display's UI thread.
            Checks.check(parent.getDisplay().getThread() == Thread.currentThread());
            this.addMouseWheelListener(new WheelScrollListener(this, model));
        }
    }

    @Override
    public void recomputeWidths() {
        // Widths are reset first so that each max() below starts from zero.
        this.numberWidth = 0;
        this.refWidth = 0;
        this.badgeWidth = 0;
        this.leftWidth = 0;
        this.rightWidth = 0;
        // The GC is created on the table and uses the table's font, so measurements match the text
        // that paintRows draws with the same font.
        GC gc = new GC(this.model);
        gc.setFont(this.model.getFont());
        // The row count has the most digits of any shown row number (row + 1), so its width fits
        // the whole number column; for 250 rows, "250" is measured.
        this.numberWidth = gc.stringExtent(String.valueOf(this.model.getRowCount())).x;
        Iterator iterator = this.rows.getRefs().iterator();
        while(iterator.hasNext()) {
            LabelRef ref = (LabelRef)iterator.next();
            if (ref != null) {
                this.refWidth = Math.max(this.refWidth, gc.stringExtent(this.labelFormatter.getLabel(ref)).x);
            }
        }

        String text;
        // Finds the widest left text; the right texts below are measured the same way.
        for(iterator = this.rows.getLeftTexts().iterator(); iterator.hasNext(); this.leftWidth = Math.max(this.leftWidth, gc.stringExtent(text).x)) {
            text = (String)iterator.next();
        }

        for(iterator = this.rows.getRightTexts().iterator(); iterator.hasNext(); this.rightWidth = Math.max(this.rightWidth, gc.stringExtent(text).x)) {
            text = (String)iterator.next();
        }

        List rowList = this.rows.getRows();

        int row;
        // Badges appear only on group-start rows, so only those rows count toward badgeWidth.
        for(row = 0; row < rowList.size(); ++row) {
            if (this.isGroupStart(row)) {
                RowEntry entry = (RowEntry)rowList.get(row);
                // The badge holds an optional "~" and, with a second ref, a 3-pixel gap and "M".
                // With "~" 6 px wide and "M" 10 px wide this gives 6 + 3 + 10 = 19, and with the
                // 10-pixel margin badgeWidth becomes 29. Rows with neither leave it unchanged.
                int width = gc.stringExtent(this.getMarkerText(entry.getMarker())).x;
                if (entry.getSecondRef() != null) {
                    if (width > 0) {
                        width += 3;
                    }

                    width += gc.stringExtent("M").x;
                }

                if (width > 0) {
                    this.badgeWidth = Math.max(this.badgeWidth, width + 10);
                }
            }
        }

        gc.dispose();
        // Fixed paddings surround the measured columns. The number column and its gap are added
        // whenever numbers are shown on either side.
        this.contentWidth = 5 + this.refWidth + this.leftWidth + this.rightWidth + 20 + 5 + this.badgeWidth;
        if (this.showRowNumbers != null) {
            this.contentWidth += this.numberWidth + 10;
        }

        // Regions recorded with the old layout would point to wrong x ranges, so all of them are
        // dropped and paintRows records them again.
        this.regionIndex.clear();
    }

    @Override
    public int getContentWidth() {
        return this.contentWidth;
    }

    @Override
    protected void paintRows(PaintEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (!this.rows.getRows().isEmpty()) {
            boolean showLeft = this.rows.isLeftColumnVisible();
            boolean showRight = this.rows.isRightColumnVisible();
            event.gc.setFont(this.model.getFont());
            int firstRow = this.model.getFirstVisibleRow();
            int lastRow = this.model.getLastVisibleRow();

            // Only visible rows are drawn, so hit regions exist only for rows that have been
            // painted.
            for(int row = firstRow; row <= lastRow; ++row) {
                int x = 5;
                int y = this.model.getRowY(row);
                boolean groupStart = this.isGroupStart(row);
                GC gc = event.gc;
                if (this.showRowNumbers != null && this.showRowNumbers) {
                    String number = String.valueOf(row + 1);
                    // Numbers are right-aligned within numberWidth.
                    gc.drawString(number, this.numberWidth - gc.stringExtent(number).x, y);
                    x += this.numberWidth + 10;
                }

                RowEntry entry = (RowEntry)this.model.getRowEntry(row);
                int endX;
                // A missing entry still advances endX past all columns, so a trailing row number
                // lines up with the other rows.
                if (entry == null) {
                    endX = x + (this.refWidth + 10 + this.badgeWidth + this.leftWidth + 10 + this.rightWidth + 10);
                } else {
                    // The regions of this row are replaced on every repaint, so they follow the
                    // current layout and listener state.
                    this.regionIndex.removeAll(row);
                    LabelRef ref = entry.getRef();
                    LabelRef secondRef = entry.getSecondRef();
                    // Parts are only colored as links and registered once someone listens for
                    // selections.
                    boolean clickable = this.selectionListeners.size() > 0;
                    Color foreground = gc.getForeground();
                    if (groupStart) {
                        try {
                            String label = ref != null ? this.labelFormatter.getLabel(ref) : "";
                            int labelWidth = gc.stringExtent(label).x;
                            // The label becomes a link only when it is non-empty and there is no
                            // second ref; with a second ref, only "M" and the marker can be
                            // clicked.
                            if (clickable && label != null && !"".equals(label) && secondRef == null) {
                                // link color
                                gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
                                this.regionIndex.put(row, new HitRegion(ref.getItem(), x, x + labelWidth));
                            }

                            // The label is right-aligned in the ref column.
                            gc.drawString(label, x + this.refWidth - labelWidth, y);
                        } finally {
                            // Restoring the foreground in finally keeps later text in the original
                            // color even if drawing fails.
                            gc.setForeground(foreground);
                        }
                    }

                    // Column positions are cumulative: with x = 5, refWidth 80, badgeWidth 29,
                    // leftWidth 40 and rightWidth 30, badgeX is 95, leftX 124, rightX 174 and endX
                    // 214.
                    int badgeX = x + (this.refWidth + 10);
                    if (groupStart) {
                        int markerX = badgeX;
                        if (secondRef != null) {
                            try {
                                int mWidth = gc.stringExtent("M").x;
                                if (clickable) {
                                    gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
                                    this.regionIndex.put(row, new HitRegion(secondRef.getItem(), badgeX, badgeX + mWidth));
                                }

                                gc.drawString("M", badgeX, y);
                                // The marker text moves past "M" plus the same 3-pixel gap used
                                // when measuring the badge.
                                markerX += mWidth + 3;
                            } finally {
                                gc.setForeground(foreground);
                            }
                        }

                        RowMarker marker = entry.getMarker();
                        String markerText = this.getMarkerText(marker);
                        if (markerText.length() > 0) {
                            try {
                                int markerWidth = gc.stringExtent(markerText).x;
                                RowMarker linkedMarker = marker != null ? marker.getLinkedMarker() : null;
                                // The marker links to the ref of its linked marker; a marker
                                // without one is drawn in the normal color.
                                if (clickable && linkedMarker != null) {
                                    gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_LINK_FOREGROUND));
                                    this.regionIndex.put(row, new HitRegion(linkedMarker.getRef().getItem(), markerX, markerX + markerWidth));
                                }

                                gc.drawString(markerText, markerX, y);
                            } finally {
                                gc.setForeground(foreground);
                            }
                        }
                    }

                    int leftX = badgeX + this.badgeWidth;
                    if (showLeft && groupStart) {
                        String text = ref != null ? this.rows.toText(ref.getLeftValue()) : null;
                        // A missing left text is drawn as an empty string, while a missing right
                        // text below is skipped.
                        gc.drawString(text == null ? "" : text, leftX, y);
                    }

                    int rightX = leftX + (this.leftWidth + 10);
                    if (showRight && groupStart) {
                        String text = ref != null ? this.rows.toText(ref.getRightValue()) : null;
                        if (text != null) {
                            gc.drawString(text, rightX, y);
                        }
                    }

                    endX = rightX + (this.rightWidth + 10);
                }

                // With false, numbers go after the right column and are right-aligned the same way
                // as on the left.
                if (this.showRowNumbers != null && !this.showRowNumbers) {
                    String number = String.valueOf(row + 1);
                    gc.drawString(number, endX + this.numberWidth - gc.stringExtent(number).x, y);
                }
            }

        }
    }

    public void addSelectionListener(ItemSelectionListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.selectionListeners.add(listener);
            // Mouse listeners are installed only with the first listener, so they are never added
            // twice; redraw repaints the labels as links.
            if (this.selectionListeners.size() == 1) {
                this.addMouseMoveListener(new HoverCursorListener(this));
                this.addMouseTrackListener(new HoverExitListener(this));
                this.addMouseListener(new ClickSelectListener(this));
                this.redraw();
            }

        }
    }

    public void setShowRowNumbers(Boolean showRowNumbers) {
        this.showRowNumbers = showRowNumbers;
        this.redraw();
    }

    /**
     * Only the data is replaced here. Column widths and hit regions change once recomputeWidths
     * runs and the canvas is repainted.
     */
    public void setRows(RowData rows) {
        if (rows == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.rows = rows;
        }
    }

    private String getMarkerText(RowMarker marker) {
        // Gives "~" only for a marker that has a tilde. A null marker or any other marker gives
        // the empty string, which draws no marker and adds no badge width.
        String text = marker == null ? "" : (marker.hasTilde() ? "~" : "");
        if (text == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return text;
        }
    }

    final void updateCursor() {
        this.setCursor(this.hoverCursor);
    }

    /**
     * Finds the row under point.y and returns the item of the first region on that row whose range
     * [startX, endX) contains point.x, or null when none does.
     */
    Object findItemAt(Point point) {
        int row = this.model.getRowAt(point.y);
        Iterator iterator = this.regionIndex.get(row).iterator();

        HitRegion region;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            region = (HitRegion)iterator.next();
        } while(region.startX > point.x || point.x >= region.endX);

        return region.item;
    }

    /**
     * A row starts a group when it is the first row, or when its ref or second ref is a different
     * object from the row above; only such rows get a label, badge and texts. row must be a valid
     * index into the row list.
     */
    private boolean isGroupStart(int row) {
        if (row == 0) {
            return true;
        } else {
            List rowList = this.rows.getRows();
            RowEntry previous = (RowEntry)rowList.get(row - 1);
            RowEntry current = (RowEntry)rowList.get(row);
            return previous.getRef() != current.getRef() || previous.getSecondRef() != current.getSecondRef();
        }
    }
}
