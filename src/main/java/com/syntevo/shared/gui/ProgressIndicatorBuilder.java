/*
 * Keeps the control passed to setControl, and each build wraps it in a new ProgressIndicator;
 * build throws until a control has been set.
 */
package com.syntevo.shared.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Makes a {@link ProgressIndicator} for a control.
 */
public final class ProgressIndicatorBuilder {
  private Control control;

  public void setControl(@NotNull Control control) {
    this.control = control;
  }

  @NotNull
  public ProgressIndicator build() {
    if (control == null) {
      throw new IllegalStateException("setControl must be called first");
    }
    return new ProgressIndicator(control);
  }
}
