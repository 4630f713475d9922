package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Shows that a control is busy: after a short delay the control gets the busy cursor, until hidden.
 * Built by {@link ProgressIndicatorBuilder}; used on the GUI thread.
 */
public final class ProgressIndicator {
  /**
   * One delay step is a tenth of a second, so show(3) waits 300 ms.
   */
  private static final int DELAY_STEP_MILLIS = 100;

  private final Control control;
  private Runnable pending;
  private boolean shown;

  ProgressIndicator(@NotNull Control control) {
    this.control = control;
  }

  /**
   * Shows the indicator after {@code delaySteps} tenths of a second, unless it is hidden before.
   */
  public void show(int delaySteps) {
    if (control.isDisposed() || shown || pending != null) {
      return;
    }
    final Runnable showNow = new Runnable() {
      @Override
      public void run() {
        // A hide() or a later show() replaces the pending runnable, so a timer that fires
        // afterwards finds another one and does nothing.
        if (pending != this || control.isDisposed()) {
          return;
        }
        pending = null;
        shown = true;
        control.setCursor(control.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING));
      }
    };
    // Set before the immediate call below, so run() passes its own pending check.
    pending = showNow;
    if (delaySteps <= 0) {
      showNow.run();
    } else {
      control.getDisplay().timerExec(delaySteps * DELAY_STEP_MILLIS, showNow);
    }
  }

  public void hide() {
    pending = null;
    if (shown && !control.isDisposed()) {
      control.setCursor(null);
    }
    shown = false;
  }

  public boolean isShown() {
    return shown;
  }
}
