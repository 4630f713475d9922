/*
 * Lazily builds one font a point smaller than the system font and shares it; when the display is
 * disposed, the font is released and the cached instance cleared.
 */
package com.syntevo.base.gui;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Fonts derived from the system font, created once per display and kept until it is disposed.
 */
public final class Fonts {
  private static Fonts instance;

  private final Font smallFont;

  private Fonts(@NotNull Display display) {
    final FontData[] data = display.getSystemFont().getFontData();
    for (FontData item : data) {
      // Heights shrink by one but never below 6: 9 becomes 8, and 6 stays 6.
      item.setHeight(Math.max(6, item.getHeight() - 1));
    }
    smallFont = new Font(display, data);
    display.disposeExec(() -> {
      smallFont.dispose();
      instance = null;
    });
  }

  @NotNull
  public static synchronized Fonts getInstance() {
    if (instance == null) {
      instance = new Fonts(Display.getCurrent());
    }
    return instance;
  }

  @NotNull
  public Font getSmallFont() {
    return smallFont;
  }
}
