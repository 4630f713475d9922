/*
 * Static helper that gives a plain composite with no style bits and no layout; callers set the
 * layout.
 */
package com.syntevo.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates panels.
 */
public final class Panels {
  private Panels() {
  }

  @NotNull
  public static Composite createPanel(@NotNull Composite parent) {
    return new Composite(parent, SWT.NONE);
  }
}
