/*
 * Holds a window's bounds as one Rectangle, stored and returned as given, with no copy.
 */
package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Where a window stands.
 */
public final class FrameState {
  private final Rectangle bounds;

  public FrameState(@NotNull Rectangle bounds) {
    this.bounds = bounds;
  }

  @NotNull
  public Rectangle getBounds() {
    return bounds;
  }
}
