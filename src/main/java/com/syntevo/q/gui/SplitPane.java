package com.syntevo.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/**
 * Two controls side by side with a movable divider.
 */
public class SplitPane extends SashForm {
  public SplitPane(Composite parent) {
    super(parent, SWT.HORIZONTAL);
  }

  /**
   * The first control's share of the width, 0 to 1; takes effect once both controls exist.
   */
  public void setRatio(double ratio) {
    // Weights are in thousandths. A ratio of 0.3 gives 300 and 700.
    final int first = (int) Math.round(ratio * 1000);
    // Deferred so children added after this call are counted. Skipped if the pane is disposed
    // meanwhile.
    getDisplay().asyncExec(() -> {
      if (!isDisposed() && getChildren().length >= 2) {
        setWeights(first, 1000 - first);
      }
    });
  }
}
