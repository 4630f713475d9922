/*
 * Static helper that builds a wrapping label coloured with a colour the display owns.
 */
package com.syntevo.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Creates labels.
 */
public final class Labels {
  private Labels() {
  }

  /**
   * A wrapping description in the given system colour (SWT.COLOR_*).
   */
  @NotNull
  public static Label createDescription(@NotNull String text, int systemColor, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.WRAP);
    label.setText(text);
    // System colours belong to the display and are not disposed by the caller; systemColor must be
    // an SWT.COLOR_* constant.
    label.setForeground(parent.getDisplay().getSystemColor(systemColor));
    return label;
  }
}
