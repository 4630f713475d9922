/*
 * A static helper hands each caller a new borderless Composite under the given parent.
 */
package com.syntevo.base.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates plain composites.
 */
public final class Composites {
  private Composites() {
  }

  @NotNull
  public static Composite create(@NotNull Composite parent) {
    // SWT.NONE requests no style bits at all.
    return new Composite(parent, SWT.NONE);
  }
}
