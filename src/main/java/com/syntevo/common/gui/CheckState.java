package com.syntevo.common.gui;

/**
 * The state of a tree item's check box; NONE for an item without one.
 */
public enum CheckState {
  /**
   * A handler gives exactly one of these per item, never null.
   */
  CHECKED, UNCHECKED, PARTIAL, NONE
}
