package com.syntevo.common.gui;

import org.eclipse.swt.widgets.Shell;

/**
 * Gives the window that dialogs take as parent.
 */
public interface WindowProvider {
  Shell getWindow();
}
