package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Where frames open: the program, which ends when its last window is closed.
 */
public interface FrameOwner {
  @NotNull
  Display getDisplay();

  /**
   * Called for each window opened, so the program knows which windows are open.
   */
  void frameOpened(@NotNull Shell shell);
}
