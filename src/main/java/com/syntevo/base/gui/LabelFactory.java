/*
 * Creates a wrapping Label under a parent with the given text, applying a font only when one is
 * passed.
 */
package com.syntevo.base.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates wrapping labels.
 */
public final class LabelFactory {
  private LabelFactory() {
  }

  @NotNull
  public static Label create(@NotNull String text, @Nullable Font font, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.WRAP);
    label.setText(text);
    // A null font leaves the label's default font untouched.
    if (font != null) {
      label.setFont(font);
    }
    return label;
  }
}
