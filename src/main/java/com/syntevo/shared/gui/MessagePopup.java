package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A small message shown in a borderless window at the lower left of a control. One popup per instance: showing
 * a new message closes the previous one.
 */
public final class MessagePopup {
  private Shell popup;

  /**
   * Shows the message.
   *
   * @param timeoutMillis closes the popup after this time; 0 keeps it until clicked, the control is clicked, or
   *                      the control is disposed
   * @param clickable     whether a click on the message runs {@code onClick} (and closes it)
   * @param onClick       run on the GUI thread when the message is clicked
   */
  public void show(@NotNull String message, int timeoutMillis, boolean clickable, @NotNull Control control,
                   @NotNull Runnable onClick) {
    // Closes any earlier popup first, even when the control is disposed and nothing new opens.
    close();
    if (control.isDisposed()) {
      return;
    }
    // NO_FOCUS leaves keyboard focus where it was. ON_TOP and TOOL keep the popup floating above
    // the window.
    final Shell shell = new Shell(control.getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_FOCUS);
    shell.setLayout(new FillLayout());
    shell.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    final Label label = new Label(shell, SWT.WRAP);
    label.setText(message);
    label.setBackground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    label.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    if (clickable) {
      label.setCursor(control.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
      label.addListener(SWT.MouseUp, e -> {
        // Closed before onClick runs, so onClick can show a new message on this instance.
        close();
        onClick.run();
      });
    } else {
      label.addListener(SWT.MouseUp, e -> close());
    }
    // One listener object, so the same instance can be removed again when the popup goes away.
    final Listener closer = e -> close();
    control.addListener(SWT.MouseDown, closer);
    control.addListener(SWT.Dispose, closer);
    shell.addListener(SWT.Dispose, e -> {
      // A disposed control has no listeners left to remove.
      if (!control.isDisposed()) {
        control.removeListener(SWT.MouseDown, closer);
        control.removeListener(SWT.Dispose, closer);
      }
    });

    final Rectangle area = control.getBounds();
    // At least 120 pixels wide. The height follows from wrapping the text at that width.
    final Point size = shell.computeSize(Math.max(area.width, 120), SWT.DEFAULT);
    // Aligns the popup's bottom with the control's bottom. When the popup is taller than the
    // control, it starts at the control's top instead.
    final Point location = control.getParent().toDisplay(area.x, area.y + Math.max(0, area.height - size.y));
    shell.setBounds(location.x, location.y, size.x, size.y);
    shell.setVisible(true);
    popup = shell;
    if (timeoutMillis > 0) {
      control.getDisplay().timerExec(timeoutMillis, () -> {
        // A newer message replaces popup, so this timer leaves the newer popup open.
        if (popup == shell) {
          close();
        }
      });
    }
  }

  public boolean isShown() {
    return popup != null && !popup.isDisposed();
  }

  public void close() {
    if (popup != null && !popup.isDisposed()) {
      popup.dispose();
    }
    popup = null;
  }
}
