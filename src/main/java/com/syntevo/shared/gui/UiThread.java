package com.syntevo.shared.gui;

import com.syntevo.common.gui.GuiThread;
import norterex.UiFactory;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs code on the user interface thread (the one of GuiThread).
 */
public final class UiThread {

  private UiThread() {
  }

  public static boolean isUiThread() {
    // When GuiThread says no, the display's own thread is compared as well.
    if (GuiThread.isGuiThread()) {
      return true;
    }
    final Display display = GuiThread.getDisplay();
    // A missing or disposed display means no thread counts as the user interface thread.
    return display != null && !display.isDisposed() && display.getThread() == Thread.currentThread();
  }

  /**
   * Fails unless called on the user interface thread.
   */
  public static void checkAccess() {
    if (!isUiThread()) {
      throw new IllegalStateException("Must be called on the UI thread, not on " + Thread.currentThread().getName());
    }
  }

  /**
   * Runs the factory on the user interface thread, waits for it and returns what it created.
   */
  public static Object syncExec(@NotNull UiFactory factory) {
    if (isUiThread()) {
      // On the user interface thread the factory runs directly instead of being queued and waited
      // for.
      return factory.create();
    }
    return GuiThread.invokeAndWait(factory::create);
  }

  public static void syncExec(@NotNull Runnable runnable) {
    if (isUiThread()) {
      runnable.run();
      return;
    }
    GuiThread.invokeAndWait(runnable);
  }

  /**
   * Runs the runnable later on the user interface thread; dropped once the display is gone.
   */
  public static void asyncExec(@NotNull Runnable runnable) {
    GuiThread.asyncExec(runnable);
  }
}
