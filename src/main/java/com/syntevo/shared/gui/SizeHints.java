package com.syntevo.shared.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Size hints for controls laid out by a grid.
 */
public final class SizeHints {

  private static final String MINIMUM_SIZE = "norterex.minimumSize";

  private SizeHints() {
  }

  /**
   * The control gets at least this size: its grid data (created when missing) keeps it.
   */
  public static void setMinimumSize(@NotNull Control control, @NotNull Point size) {
    // A copy is stored, so later changes to the caller's point leave the hint alone;
    // getMinimumSize hands out copies for the same reason.
    control.setData(MINIMUM_SIZE, new Point(size.x, size.y));
    GridData data = control.getLayoutData() instanceof GridData ? (GridData)control.getLayoutData() : null;
    if (data == null) {
      // Missing layout data, or data that is not grid data, is replaced by one that fills and
      // grabs in both directions.
      data = new GridData(GridData.FILL, GridData.FILL, true, true);
      control.setLayoutData(data);
    }
    data.minimumWidth = size.x;
    data.minimumHeight = size.y;
  }

  /**
   * The minimum size set before, or null.
   */
  public static Point getMinimumSize(@NotNull Control control) {
    final Object size = control.getData(MINIMUM_SIZE);
    return size instanceof Point ? new Point(((Point)size).x, ((Point)size).y) : null;
  }
}
