package com.syntevo.common.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A named view of a window (e.g. "graph", "output"); its control is made once, when the window
 * lays out its views.
 */
public abstract class GuiView {

  private final String name;
  private final String title;
  /**
   * Null until create runs; may later be disposed along with its parent.
   */
  private Control control;

  protected GuiView(@NotNull String name, @NotNull String title) {
    this.name = name;
    this.title = title;
  }

  @NotNull
  public final String getName() {
    return name;
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  /**
   * Creates the view's control in the parent the first time; returns it.
   */
  @NotNull
  public final Control create(@NotNull Composite parent) {
    // A disposed control is rebuilt in the given parent. A live one is returned as is, and the
    // parent argument is then not used.
    if (control == null || control.isDisposed()) {
      control = createControl(parent);
    }
    return control;
  }

  /**
   * Null before create, and may be a disposed control.
   */
  public final Control getControl() {
    return control;
  }

  @NotNull
  protected abstract Control createControl(@NotNull Composite parent);
}
