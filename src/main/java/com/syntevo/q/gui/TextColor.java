package com.syntevo.q.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * A text colour given as an SWT system colour index (SWT.COLOR_*), e.g. 16 for dark grey.
 */
public final class TextColor {
  private final int swtColor;

  public TextColor(int swtColor) {
    this.swtColor = swtColor;
  }

  public int getSwtColor() {
    return swtColor;
  }

  public Color toColor(Display display) {
    // A colour owned by the display. Callers do not dispose it.
    return display.getSystemColor(swtColor);
  }

  @Override
  public boolean equals(Object o) {
    // Equal when the index matches, consistent with hashCode returning the index.
    return o instanceof TextColor && ((TextColor) o).swtColor == swtColor;
  }

  @Override
  public int hashCode() {
    return swtColor;
  }
}
