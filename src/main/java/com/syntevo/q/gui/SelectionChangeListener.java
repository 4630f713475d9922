package com.syntevo.q.gui;

/**
 * Told when the selection of a view changes, with the view's selection model.
 */
public interface SelectionChangeListener<T> {
  /**
   * T is the selection model type of the view that calls this.
   */
  void onSelectionChanged(T selection);
}
