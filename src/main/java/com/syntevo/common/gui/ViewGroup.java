package com.syntevo.common.gui;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The views that belong together in one window.
 */
public final class ViewGroup {
  private final List<ViewPart> parts = new ArrayList<>();

  /**
   * Called from the ViewPart constructor, in creation order.
   */
  void add(@NotNull ViewPart part) {
    parts.add(part);
  }
}
