package com.syntevo.common.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the check box state of a tree's items and flips it when the user clicks one.
 */
public interface CheckStateHandler<T> {
  /**
   * Must not return null; NONE stands for an item without a check box.
   */
  @NotNull
  CheckState checkState(@NotNull T item);

  void toggle(@NotNull T item);

  boolean isToggleable(@NotNull T item);
}
