package com.syntevo.base.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The sizes dialogs open with, by dialog key.
 */
public final class DialogSettings {
  /**
   * The dialog's default width, with a height of two thirds of it.
   */
  @NotNull
  public Point getSize(@NotNull String key, int defaultWidth) {
    // Integer division rounds down: a width of 500 gives 500 by 333.
    return new Point(defaultWidth, defaultWidth * 2 / 3);
  }
}
