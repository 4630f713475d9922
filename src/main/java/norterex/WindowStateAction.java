/*
 * Builds an action titled "Default <title> Window Size", for example "Default Log Window Size".
 * Running it sets the frame layout's state to null and then sets the shell to the given size.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Gives a window its preferred size again.
 */
final class WindowStateAction {
  static final String ID = "windowState";

  private WindowStateAction() {
  }

  @NotNull
  static UiAction create(@NotNull Shell shell, @NotNull String title, @NotNull String id, @NotNull FrameLayout layout,
                         @NotNull Point size, @NotNull FilterContext context) {
    return new UiAction("Default " + title + " Window Size", null, () -> {
      layout.setState(null);
      shell.setSize(size);
    });
  }
}
