package com.syntevo.shared.gui;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A titled part of a window, placed in a pane container.
 */
public abstract class Pane {

  private final String id;
  private final String title;
  private final PaneContainer container;

  protected Pane(@NotNull String id, @NotNull String title, @NotNull PaneContainer container) {
    this.id = id;
    this.title = title;
    this.container = container;
  }

  @NotNull
  public final String getId() {
    return id;
  }

  @NotNull
  public final String getTitle() {
    return title;
  }

  @NotNull
  public final PaneContainer getContainer() {
    return container;
  }

  /**
   * The pane's outermost control, or null before it was created.
   */
  @Nullable
  public abstract Control getControl();

  /**
   * Brings the pane forward: it is shown (not hidden behind a maximized neighbour).
   */
  public void activate() {
    final Control control = getControl();
    // Does nothing before the control exists or after it is disposed.
    if (control != null && !control.isDisposed()) {
      // The container also shows every hidden ancestor and restores collapsed or hidden sash
      // neighbours.
      container.show(control);
    }
  }
}
