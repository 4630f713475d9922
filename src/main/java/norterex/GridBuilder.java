package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a composite's controls by row: rows are added first (plain, filling, or gaps), then
 * controls are placed at a row and column. A control stands below those of earlier rows, indented
 * by its column; the gap rows above its row set the space before it.
 */
public final class GridBuilder {
  private static final int ROW = 0;
  private static final int FILL_ROW = 1;
  /**
   * Gap rows store their height in pixels in the same list as the kinds; any value above FILL_ROW
   * counts as a gap.
   */
  private static final int SMALL_GAP = 3;
  private static final int GAP = 10;
  private static final int INDENT = 20;
  private static final String ROW_KEY = "gridRow";

  private final Composite composite;
  /**
   * One column: each control sits on its own line, in children order.
   */
  private final GridLayout layout = new GridLayout(1, false);
  private final List<Integer> rows = new ArrayList<>();

  public GridBuilder(@NotNull Composite composite) {
    this.composite = composite;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    composite.setLayout(layout);
  }

  public void useDialogMargins() {
    layout.marginWidth = 10;
    layout.marginHeight = 10;
  }

  /**
   * The controls' column fills the width; all columns share it, a later column is indented.
   */
  public void addFillColumn() {
    layout.makeColumnsEqualWidth = false;
  }

  public void addRow() {
    rows.add(ROW);
  }

  public void addFillRow() {
    rows.add(FILL_ROW);
  }

  public void addSmallGapRow() {
    rows.add(SMALL_GAP);
  }

  public void addGapRow() {
    rows.add(GAP);
  }

  /**
   * Rows not added are plain rows.
   */
  private int kind(int row) {
    return row < rows.size() ? rows.get(row) : ROW;
  }

  public void place(@NotNull Control control, int row, int column) {
    placeAligned(control, row, column, 1, 1, true, false, true, false);
  }

  public void placeSpan(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
    placeAligned(control, row, column, rowSpan, columnSpan, true, true, true, true);
  }

  public void placeAligned(@NotNull Control control, int row, int column, int rowSpan, int columnSpan,
                           boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
    // A control in a fill row fills and takes the spare height whatever the flags say.
    final boolean fillRow = kind(row) == FILL_ROW;
    final GridData data = new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, fillVertical || fillRow ? SWT.FILL : SWT.CENTER,
                                       grabHorizontal, grabVertical || fillRow);
    // Column 2 is indented 40 px.
    data.horizontalIndent = column * INDENT;
    // Sums the gap rows directly above, stopping at the first plain or fill row: gaps of 10 and 3
    // above give 13 px.
    for (int previous = row - 1; previous >= 0 && kind(previous) > FILL_ROW; previous--) {
      data.verticalIndent += kind(previous);
    }
    if (fillHorizontal && (control.getStyle() & SWT.WRAP) != 0) {
      // A wrapping control gets a small width hint so its preferred width is not its one-line
      // length; filling stretches it.
      data.widthHint = 100;
    }
    control.setLayoutData(data);
    control.setData(ROW_KEY, row);
    // Reorders the placed children by row: each moveAbove(null) brings one to the top, so going
    // from last to first leaves them in row order; the stable sort keeps one row's previous order,
    // and children never placed end up after them.
    final List<Control> placed = new ArrayList<>();
    for (Control child : composite.getChildren()) {
      if (child.getData(ROW_KEY) != null) {
        placed.add(child);
      }
    }
    placed.sort(Comparator.comparingInt(child -> (Integer)child.getData(ROW_KEY)));
    for (int i = placed.size() - 1; i >= 0; i--) {
      placed.get(i).moveAbove(null);
    }
  }
}
