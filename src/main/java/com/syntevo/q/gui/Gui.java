package com.syntevo.q.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * The look of the program's dialogs.
 */
public final class Gui {
  private static final Theme THEME = new Theme();

  private Gui() {
  }

  @NotNull
  public static Theme getTheme() {
    return THEME;
  }

  public static final class Theme {
    /**
     * The system colour (SWT.COLOR_*) of hint texts.
     */
    public int getHintColor() {
      // A constant for Display.getSystemColor; system colours belong to the display and are not
      // disposed.
      return SWT.COLOR_WIDGET_DARK_SHADOW;
    }
  }
}
