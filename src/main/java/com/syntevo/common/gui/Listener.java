package com.syntevo.common.gui;

/**
 * Is told that a model changed.
 */
public interface Listener {
  /**
   * The model comes as Object; each listener casts it as needed.
   */
  void onChange(Object model);
}
