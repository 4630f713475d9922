package com.syntevo.common.gui;

/**
 * Selects in a view what matches a key chosen elsewhere.
 */
public interface SelectionCallback<K> {
  /**
   * K is the type of key passed in from the other view.
   */
  void selectMatching(K key);
}
