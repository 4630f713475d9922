package com.syntevo.common.gui;

import norterex.AbstractFrame;
import norterex.FilterContext;
import org.jetbrains.annotations.NotNull;

/**
 * A stateless singleton; each call builds a new context for the given frame.
 */
public final class GuiContext {
  private static final GuiContext INSTANCE = new GuiContext();

  @NotNull
  public static GuiContext getInstance() {
    return INSTANCE;
  }

  /**
   * The context in which the frame's commands run: dialogs open over the frame.
   */
  @NotNull
  public FilterContext createFilterContext(@NotNull AbstractFrame frame) {
    return new FilterContext(frame.getShell());
  }
}
