package com.syntevo.q.gui;

import org.eclipse.swt.graphics.RGB;

/**
 * How a tree row is emphasised: bold text and an optional background colour (null for none).
 */
public final class Highlight {
  /**
   * Both fields are final, so a Highlight never changes after construction and can be shared.
   */
  private final boolean bold;
  private final RGB background;

  public Highlight(boolean bold, RGB background) {
    this.bold = bold;
    this.background = background;
  }

  public boolean isBold() {
    return bold;
  }

  public RGB getBackground() {
    return background;
  }
}
