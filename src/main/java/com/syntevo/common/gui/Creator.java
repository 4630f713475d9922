package com.syntevo.common.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Creates menu content (a whole menu, or items of one) for a parent widget.
 *
 * @param <P> the parent, e.g. the shell that will own the menu
 * @param <R> what is created, e.g. the menu
 */
public interface Creator<P, R> {

  /**
   * The caller owns the result from then on.
   */
  @NotNull
  R createMenu(@NotNull P parent);
}
