package com.syntevo.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Why a row of a commit list may not be rewritten.
 */
public enum Indicator {
  /** Below a merge commit. */
  BLOCKED("Blocked"),
  /** Already pushed: rewriting asks first. */
  PUSHED("Pushed");

  /**
   * Display text returned by getLabel. It differs from name() only in capitalisation.
   */
  private final String label;

  Indicator(@NotNull String label) {
    this.label = label;
  }

  @NotNull
  public String getLabel() {
    return label;
  }
}
