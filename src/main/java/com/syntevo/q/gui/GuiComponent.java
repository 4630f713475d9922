package com.syntevo.q.gui;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A part of a window: its dialogs open over its shell.
 */
public interface GuiComponent {
  /**
   * Never null. Dialogs opened over this shell stay above the component's window.
   */
  @NotNull
  Shell getShell();
}
