/*
 * Shows the wait cursor on the installed control while any token is busy; tokens call update on
 * each change, and the cursor is always set asynchronously.
 */
package com.syntevo.common.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the wait cursor over a control while any of its tokens is started.
 */
public final class BusyIndicator {
  private final List<BusyToken> tokens = new CopyOnWriteArrayList<>();
  private Control control;

  @NotNull
  public BusyToken createToken() {
    BusyToken token = new BusyToken(this);
    tokens.add(token);
    return token;
  }

  public void install(@NotNull Control control) {
    this.control = control;
    update(0);
  }

  public boolean isBusy() {
    for (BusyToken token : tokens) {
      if (token.isBusy()) {
        return true;
      }
    }
    return false;
  }

  void update(int delayMillis) {
    Runnable apply = () -> {
      // Without an installed, living control, the change is dropped.
      if (control == null || control.isDisposed()) {
        return;
      }
      // isBusy is read when this task runs, not when it was queued, so a token stopped during the
      // delay shows no cursor.
      control.setCursor(isBusy() ? control.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING) : null);
    };
    // A delay needs the display's timer, so without a display it is ignored.
    if (delayMillis > 0 && GuiThread.getDisplay() != null) {
      GuiThread.asyncExec(() -> GuiThread.getDisplay().timerExec(delayMillis, apply));
    }
    else {
      GuiThread.asyncExec(apply);
    }
  }
}
