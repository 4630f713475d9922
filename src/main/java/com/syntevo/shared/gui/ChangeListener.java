package com.syntevo.shared.gui;

/**
 * Told by a {@link ChangeNotifier} that its source changed.
 */
public interface ChangeListener {
  /**
   * source is whatever object was passed to notifyListeners.
   */
  void changed(Object source);
}
