package com.syntevo.shared.gui;

/**
 * Told when the user picks an item, e.g. by clicking a label.
 */
public interface ItemSelectionListener {
  /**
   * item is whatever object the picked entry stands for.
   */
  void itemSelected(Object item);
}
