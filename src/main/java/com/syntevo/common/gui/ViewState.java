package com.syntevo.common.gui;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Which views of a window are shown, by view name; views are shown unless hidden.
 */
public final class ViewState {

  private final Map<String, Boolean> visible = new HashMap<>();

  public boolean isVisible(@NotNull String viewName) {
    // A name that was never set counts as visible; only setVisible(false) hides a view.
    return visible.getOrDefault(viewName, Boolean.TRUE);
  }

  public void setVisible(@NotNull String viewName, boolean show) {
    visible.put(viewName, show);
  }
}
