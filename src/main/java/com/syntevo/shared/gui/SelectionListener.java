package com.syntevo.shared.gui;

/**
 * Told when a selection (or another observed value) changes.
 */
public interface SelectionListener<T> {
  void onSelectionChanged(T value);
}
