package com.syntevo.common.gui;

import norterex.AppInfo;
import norterex.Checks;
import norterex.ClientInfo;
import norterex.FilterContext;
import norterex.PageBase;
import norterex.ReleaseInfo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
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

  /**
   * The registry of images made at run time; they live until the display ends.
   */
  @NotNull
  public static Gui images() {
    // Returns the same singleton, because register is an instance method.
    return INSTANCE;
  }

  /**
   * Any thread: the image is disposed with its display.
   */
  public void register(@NotNull Image image) {
    // The image must belong to a Display, not to another device.
    final Display display = (Display)image.getDevice();
    // disposeExec is called on the display's own thread, so images can be registered from any
    // thread.
    display.asyncExec(() -> display.disposeExec(image::dispose));
  }

  @NotNull
  public static ClientInfo clientInfo() {
    // Falls back to a fixed name when AppInfo gives none.
    return new ClientInfo(AppInfo.getName() != null ? AppInfo.getName() : "NorteRex/Hg", ReleaseInfo.getInstance().getDisplayedVersion());
  }
}
