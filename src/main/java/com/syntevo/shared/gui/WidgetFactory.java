package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * Creates plain widgets with the program's common look.
 */
public final class WidgetFactory {

  private WidgetFactory() {
  }

  /**
   * A composite without margins, laid out by a one-column grid.
   */
  @NotNull
  public static Composite createComposite(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    // Zero margins so nested composites add no extra border; spacing between children stays at the
    // grid default.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);
    return composite;
  }

  /**
   * A flat tool bar, e.g. for the buttons in a pane's header.
   */
  @NotNull
  public static ToolBar createToolBar(@NotNull Composite parent) {
    // SWT.RIGHT puts an item's text to the right of its image.
    return new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
  }
}
