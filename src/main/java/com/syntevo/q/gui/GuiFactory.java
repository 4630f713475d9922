/*
 * Static factory for dialog containers: a borderless composite whose layout stretches its children
 * over its whole area, and a horizontal split pane. The private constructor keeps it from being
 * instantiated.
 */
package com.syntevo.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the plain containers of dialogs.
 */
public final class GuiFactory {
  private GuiFactory() {
  }

  @NotNull
  public static Composite createComposite(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    // FillLayout makes a single child take all of the composite's room.
    composite.setLayout(new FillLayout());
    return composite;
  }

  @NotNull
  public static SplitPane createSplitPane(@NotNull Composite parent) {
    return new SplitPane(parent);
  }
}
