/*
 * One static factory returns a new Composite with no style bits under the parent passed in.
 */
package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Plain composites for dialog pages.
 */
public final class Composites {
  private Composites() {
  }

  @NotNull
  public static Composite createComposite(@NotNull Composite parent) {
    return new Composite(parent, SWT.NONE);
  }
}
