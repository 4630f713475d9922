package com.syntevo.common.gui;

/**
 * Is told that the content of a list changed.
 */
public interface ListListener<T> {
  /**
   * The argument carries the changed items, typed by T.
   */
  void onListChanged(T changedItems);
}
