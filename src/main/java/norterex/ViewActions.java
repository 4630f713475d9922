/*
 * Registers commands on a view's action frame. Here that is only "close", which closes the main
 * window's shell.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commands every view window has.
 */
final class ViewActions {
  private ViewActions() {
  }

  static void install(@NotNull MainWindow window, @NotNull UiTaskQueue queue, @NotNull ActionFrame frame,
                      @NotNull ChangesetView view, @NotNull FilterContext context) {
    frame.registerAction("close", new UiAction("Close", null, () -> window.getShell().close()));
  }
}
