package com.syntevo.shared.gui;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The place of panes in a window: a composite that their controls are created in.
 */
public class PaneContainer {

  /**
   * Share of a sash form a pane gets back when it is shown while (almost) collapsed, in thousandths.
   */
  private static final int RESTORED_WEIGHT = 250;

  private final Composite composite;

  public PaneContainer(@NotNull Composite composite) {
    this.composite = composite;
  }

  @NotNull
  public Composite getComposite() {
    return composite;
  }

  /**
   * Makes the control visible: every hidden ancestor up to the shell is shown, a sash form that
   * maximizes another child shows all children again, and a collapsed sash child gets room back.
   */
  public void show(@NotNull Control control) {
    Control child = control;
    Composite parent = control.getParent();
    // Walks up to the shell. The shell itself is never made visible here.
    while (parent != null && !(child instanceof Shell)) {
      if (!child.getVisible()) {
        child.setVisible(true);
      }
      if (parent instanceof SashForm) {
        expandInSash((SashForm)parent, child);
      }
      // Laid out at every level so newly shown controls get bounds at once.
      parent.layout(true);
      child = parent;
      parent = parent.getParent();
    }
  }

  private static void expandInSash(SashForm sash, Control child) {
    // Only another control's maximization is undone. If the child itself is maximized, that stays.
    if (sash.getMaximizedControl() != null && sash.getMaximizedControl() != child) {
      sash.setMaximizedControl(null);
    }
    final Control[] children = sash.getChildren();
    final int[] weights = sash.getWeights();
    int index = -1;
    int sashIndex = 0;
    long total = 0;
    // Sashes are children of a SashForm too but have no weight, so the index counts weighted
    // controls only.
    for (Control c : children) {
      if (c instanceof Sash) {
        continue;
      }
      if (c == child) {
        index = sashIndex;
      }
      sashIndex++;
    }
    if (index < 0 || index >= weights.length) {
      return;
    }
    for (int weight : weights) {
      total += weight;
    }
    // A share below 5% of the total counts as collapsed. Larger shares are left alone.
    if (total <= 0 || weights[index] * 1000L / total >= 50) {
      return;
    }
    // Gives the pane its restored share, taken evenly from the others.
    final long target = total * RESTORED_WEIGHT / 1000;
    // Example: weights 20 and 980 give total 1000 and target 250, and 980 becomes 980 * 750 / 980
    // = 750.
    final long rest = total - weights[index];
    for (int i = 0; i < weights.length; i++) {
      if (i == index) {
        weights[i] = (int)target;
      }
      else if (rest > 0) {
        weights[i] = (int)(weights[i] * (total - target) / rest);
      }
    }
    sash.setWeights(weights);
  }
}
