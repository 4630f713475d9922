package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Shared GUI helpers and the defaults the menus and panels of all windows use.
 */
public final class GuiUtils {

  /**
   * Eager singleton, so the platform is read once, when the class loads.
   */
  private static final GuiUtils INSTANCE = new GuiUtils();

  @NotNull
  public static GuiUtils getInstance() {
    return INSTANCE;
  }

  private final Defaults defaults;

  private GuiUtils() {
    // Mac menus show no images; GTK and Windows menus do.
    defaults = new Defaults(!"cocoa".equals(SWT.getPlatform()));
  }

  @NotNull
  public Defaults getDefaults() {
    return defaults;
  }

  /**
   * Platform look of generated GUI elements.
   */
  public static final class Defaults {
    /**
     * Fixed per instance; the shared instance takes its value from the platform.
     */
    private final boolean showMenuImages;

    public Defaults(boolean showMenuImages) {
      this.showMenuImages = showMenuImages;
    }

    /**
     * Whether menu items carry the image of their action.
     */
    public boolean isShowMenuImages() {
      return showMenuImages;
    }
  }
}
