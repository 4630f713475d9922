package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a composite as a grid of label and field columns.
 */
public final class GridLayoutHelper {
  private final Composite composite;
  private final GridLayout layout = new GridLayout(2, false);
  private boolean wrap;
  private GridBuilder rows;
  private int rowCount;

  public GridLayoutHelper(@NotNull Composite composite) {
    this.composite = composite;
  }

  public void disableMargins() {
    layout.marginWidth = 0;
    layout.marginHeight = 0;
  }

  /**
   * A label column and a field column that takes the remaining width.
   */
  public void setupColumns() {
    layout.numColumns = 2;
  }

  /**
   * Fields may shrink below their preferred width.
   */
  public void enableWrap() {
    wrap = true;
  }

  public void finish() {
    composite.setLayout(layout);
  }

  /**
   * Places the combo's label and field in one row.
   */
  public void add(@NotNull ParentComboBox combo, int row, int column) {
    combo.getLabel().setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    if (wrap) {
      data.widthHint = 100;
    }
    combo.getCombo().setLayoutData(data);
  }

  /**
   * Starts a layout of rows (see {@link GridBuilder}): spacers are small gaps between rows, a
   * control is placed at its row and column.
   */
  public void begin() {
    rows = new GridBuilder(composite);
    rows.useDialogMargins();
  }

  public void columns() {
    rows.addFillColumn();
  }

  public void column() {
    rows.addFillColumn();
  }

  public void row() {
    rows.addRow();
  }

  public void spacer() {
    rows.addSmallGapRow();
  }

  public void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan,
                    boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
    rows.placeAligned(control, row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
  }

  /**
   * One column, the layout in force at once.
   */
  public void setDefaults() {
    layout.numColumns = 1;
    composite.setLayout(layout);
  }

  public void setCompact() {
    disableMargins();
  }

  /**
   * Lays the control out at the column, spanning the given cells.
   */
  public void add(@NotNull Control control, int column, int row, int width, int height, boolean fillHorizontal,
                  boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
    layout.numColumns = Math.max(layout.numColumns, column + width);
    control.setLayoutData(new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, fillVertical ? SWT.FILL : SWT.CENTER,
                                       grabHorizontal, grabVertical, width, height));
  }

  // Dialog panels that stack their controls in the order they were created: one column (two for a
  // field with a button beside it), taking the layout data given here.

  /**
   * Starts a one-column grid on the composite.
   */
  public void clear() {
    layout.numColumns = 1;
    composite.setLayout(layout);
  }

  /**
   * A wider gap between the rows.
   */
  public void pad() {
    layout.verticalSpacing = 8;
  }

  /**
   * Rows take what the controls ask for; the first row fills the rest.
   */
  public void fill() {
    layout.marginHeight = 0;
  }

  /**
   * Puts the grid on the composite; the columns follow from the controls added.
   */
  public void addColumn() {
    composite.setLayout(layout);
  }

  public void addFixedColumn(int width) {
    layout.horizontalSpacing = Math.max(layout.horizontalSpacing, width / 10);
  }

  public void addSpacingRow() {
    layout.verticalSpacing = 8;
  }

  public int addFillRow() {
    return addRow();
  }

  public int addRow() {
    return ++rowCount;
  }

  /**
   * The first row fills the space; later rows fill the width.
   */
  public void add(@NotNull Control control, int row, int column) {
    control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, row == 0));
  }

  public void addFilled(@NotNull Control control, int row, int column, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal,
                        boolean grabVertical) {
    control.setLayoutData(new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, fillVertical ? SWT.FILL : SWT.CENTER, grabHorizontal, grabVertical));
  }

  public void addSpanned(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
    control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columnSpan, rowSpan));
  }
}
