package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a composite on a grid by column and row.
 */
public final class GridLayoutHelper {
  private final GridLayout layout = new GridLayout(1, false);

  public GridLayoutHelper(@NotNull Composite composite) {
    composite.setLayout(layout);
  }

  public void setDefaults() {
    layout.marginWidth = 5;
    layout.marginHeight = 5;
    layout.horizontalSpacing = 5;
    layout.verticalSpacing = 5;
  }

  /**
   * No margins, for a page inside a dialog.
   */
  public void setCompact() {
    layout.marginWidth = 0;
    layout.marginHeight = 0;
  }

  /**
   * Places the control at the column, spanning the given cells; the controls are added row by row.
   */
  public void add(@NotNull Control control, int column, int row, int width, int height, boolean fillHorizontal,
                  boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
    layout.numColumns = Math.max(layout.numColumns, column + width);
    final GridData data = new GridData(fillHorizontal ? SWT.FILL : SWT.BEGINNING, fillVertical ? SWT.FILL : SWT.CENTER,
                                       grabHorizontal, grabVertical, width, height);
    control.setLayoutData(data);
  }
}
