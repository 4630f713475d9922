package com.syntevo.common.gui;

import java.util.ArrayList;
import java.util.List;

import norterex.LayoutPart;
import norterex.LayoutSpec;
import norterex.Preferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Views one below the other, sized as the layout says once the panel opens.
 */
public abstract class SplitPanel {
  /**
   * The number of rows a non-primary table keeps visible, in addition to its header.
   */
  private static final int FEW_ROWS = 4;

  private final SashForm sash;
  private final List<GuiView> views = new ArrayList<>();

  protected SplitPanel(@NotNull Composite parent, @NotNull Preferences preferences) {
    sash = new SashForm(parent, SWT.VERTICAL);
  }

  public void addView(@NotNull GuiView view) {
    views.add(view);
    // Created in the sash straight away, so views stack top to bottom in the order they are added.
    view.create(sash);
  }

  @NotNull
  public Composite getComposite() {
    return sash;
  }

  public void open() {
    applyLayout(createLayout());
  }

  /**
   * Gives the view the focus.
   */
  public void focus(@NotNull String id) {
    for (GuiView view : views) {
      if (view.getName().equals(id)) {
        // Every view with this name is focused, so the last match ends up with the focus.
        view.getControl().setFocus();
      }
    }
  }

  /**
   * Shows the view alone, or all views again.
   */
  public void toggleMaximized(@NotNull String id) {
    for (GuiView view : views) {
      if (view.getName().equals(id)) {
        // One toggle for all views: if any view is maximized, all are restored, whatever id is
        // given.
        sash.setMaximizedControl(sash.getMaximizedControl() == null ? view.getControl() : null);
      }
    }
  }

  public void dispose() {
    // Only forgets the views; their controls are disposed with the sash.
    views.clear();
  }

  protected abstract LayoutSpec createLayout();

  /**
   * Weighs the views as their parts, hides those not visible and focuses the primary one. A table
   * beside the primary view keeps the height of a few rows, which its weight alone may not give it.
   */
  protected void applyLayout(@NotNull LayoutSpec layout) {
    final int[] weights = new int[views.size()];
    // Stays 0 when no part is primary, so the first view then gives up the pixels.
    int primary = 0;
    for (int i = 0; i < weights.length; i++) {
      final GuiView view = views.get(i);
      final LayoutPart part = LayoutPart.find(view.getName(), layout);
      weights[i] = part.getWeight();
      view.getControl().setVisible(part.isVisible());
      if (part.isPrimary()) {
        primary = i;
        view.getControl().setFocus();
      }
    }
    // Sets the first weights so each control gets a size that can be read below.
    sash.setWeights(weights);
    // now in pixels: what such a table lacks is taken from the primary view
    int taken = 0;
    for (int i = 0; i < weights.length; i++) {
      final Control control = views.get(i).getControl();
      // Pixel heights serve as the new weights, since SashForm weights are relative.
      weights[i] = control.getSize().y;
      if (i != primary && control instanceof Table) {
        // With a 20 px header and 18 px rows this gives 20 + 4 * 18 = 92 px.
        final int rows = ((Table)control).getHeaderHeight() + FEW_ROWS * ((Table)control).getItemHeight();
        // Only the shortfall counts; a taller table gives nothing back.
        taken += Math.max(0, rows - weights[i]);
        weights[i] = Math.max(weights[i], rows);
      }
    }
    // Kept at least 1, even when the tables need more than the primary view has.
    weights[primary] = Math.max(1, weights[primary] - taken);
    sash.setWeights(weights);
  }
}
