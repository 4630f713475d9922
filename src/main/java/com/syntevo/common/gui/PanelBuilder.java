package com.syntevo.common.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The sizes panels and dialogs open with, by key.
 */
public final class PanelBuilder {
  /**
   * The default width, with a height of two thirds of it.
   */
  @NotNull
  public Point getSize(@NotNull String key, int defaultWidth) {
    // Integer division: a width of 600 gives 400, and 500 gives 333.
    return new Point(defaultWidth, defaultWidth * 2 / 3);
  }
}
