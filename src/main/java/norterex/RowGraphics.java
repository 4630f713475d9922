package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The graphics of one table cell while a {@link RowRenderer} sets it up: background, text colour and weight.
 */
public final class RowGraphics {
  private final GC gc;
  private final Rectangle bounds;
  private final Font normalFont;
  private final Font boldFont;

  public RowGraphics(@NotNull GC gc, @NotNull Rectangle bounds, @NotNull Font normalFont, @NotNull Font boldFont) {
    this.gc = gc;
    this.bounds = bounds;
    this.normalFont = normalFont;
    this.boldFont = boldFont;
  }

  /**
   * Fills the whole cell bounds, not just the text area, and leaves the GC background set to this
   * colour.
   */
  public void fillBackground(@NotNull Color color) {
    gc.setBackground(color);
    gc.fillRectangle(bounds);
  }

  /**
   * @param color the text colour; null keeps the current one
   */
  public void setForeground(@Nullable Color color) {
    if (color != null) {
      gc.setForeground(color);
    }
  }

  /**
   * Both fonts belong to the caller; this only switches the GC between them and never disposes
   * either.
   */
  public void setBold(boolean bold) {
    gc.setFont(bold ? boldFont : normalFont);
  }
}
