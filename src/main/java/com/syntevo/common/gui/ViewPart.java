package com.syntevo.common.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A view of a group, known by its id.
 */
public abstract class ViewPart extends GuiView {
  protected ViewPart(@NotNull String id, @NotNull String title, @NotNull ViewGroup group) {
    super(id, title);
    // Registers the part before the subclass constructor has run.
    group.add(this);
  }
}
