/*
 * Wraps one Label whose text can change after it is shown; the parent is laid out again with that
 * label marked changed, so its width follows the text.
 */
package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A one-line status text of a view (e.g. "Log (12)").
 */
public final class StatusLabel {
  private final Label label;

  public StatusLabel(@NotNull Composite parent) {
    label = new Label(parent, SWT.NONE);
  }

  public Label getControl() {
    return label;
  }

  public void setText(@NotNull String text) {
    // Calls after disposal are ignored instead of failing.
    if (label.isDisposed()) {
      return;
    }
    label.setText(text);
    label.getParent().layout(new org.eclipse.swt.widgets.Control[]{label});
  }

  public String getText() {
    return label.getText();
  }
}
