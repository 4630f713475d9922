package com.syntevo.common.gui;

import norterex.Checks;
import norterex.FilterContext;
import norterex.PageBase;
import org.jetbrains.annotations.NotNull;

/**
 * Window-level GUI helpers; thread work goes through {@link GuiThread}.
 */
public final class Gui {

  private static final Gui INSTANCE = new Gui();

  private Gui() {
  }

  @NotNull
  public static Gui getInstance() {
    return INSTANCE;
  }

  /**
   * The filter context of a page: its shell is the parent of the page's dialogs.
   */
  @NotNull
  public FilterContext createFilterContext(@NotNull PageBase page) {
    return new FilterContext(page.getShell());
  }

  public static void invokeLater(@NotNull Runnable runnable) {
    GuiThread.asyncExec(runnable);
  }

  /**
   * Fails unless called on the GUI thread.
   */
  public static void checkUiThread() {
    Checks.check(GuiThread.isGuiThread());
  }
}
