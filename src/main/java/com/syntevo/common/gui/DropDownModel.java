package com.syntevo.common.gui;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * What the arrow of a drop-down tool bar button shows.
 */
public interface DropDownModel {
  /**
   * Adds to the given menu the items the arrow shows.
   */
  void populateMenu(@NotNull Menu menu);
}
