/*
 * Two static factories create a borderless Composite and a flat horizontal tool bar under a given
 * parent.
 */
package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * Creates plain SWT widgets with the window's defaults.
 */
public final class SwtFactory {

  private SwtFactory() {
  }

  @NotNull
  public static Composite createComposite(@NotNull Composite parent) {
    return new Composite(parent, SWT.NONE);
  }

  @NotNull
  public static ToolBar createToolBar(@NotNull Composite parent) {
    // SWT.RIGHT places each item's text to the right of its image.
    return new ToolBar(parent, SWT.FLAT | SWT.HORIZONTAL | SWT.RIGHT);
  }
}
