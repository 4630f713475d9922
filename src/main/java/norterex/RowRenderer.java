package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;

/**
 * Paints the rows of a {@link RowTable}: the background of selected rows, the text colour and weight, and the colour of
 * each lane item (the commit dot). The table calls {@link #paintRow} before it draws each cell.
 */
public abstract class RowRenderer {
  private final CommitRowColors colors;

  protected RowRenderer(@NotNull CommitRowColors colors) {
    this.colors = colors;
  }

  /**
   * Creates the colours; the table calls it once when the renderer is installed.
   */
  public void initColors(@NotNull Device display) {
    colors.init(display);
  }

  /**
   * Disposes the colours made by {@link #initColors}; the table calls it when it is disposed.
   */
  public void disposeColors() {
    colors.dispose();
  }

  /**
   * Sets up the graphics for one row: a selected row gets the selection background, the text the list foreground in
   * normal weight.
   *
   * @param items the row's items (the row item of the commit)
   */
  public void paintRow(RowInfo row, List<ListItemSource> items, boolean selectionFocused, boolean selected, RowGraphics graphics) {
    // Unselected rows get no fill here, so they keep the background the table erased them with.
    if (selected) {
      graphics.fillBackground(colors.getSelectionBackground(selectionFocused));
    }
    graphics.setForeground(colors.getForeground());
    // Reset on every call so that a bold weight from an earlier row does not carry over.
    graphics.setBold(false);
  }

  /**
   * @return the colour a lane item (the dot of its commit) is drawn in
   */
  @NotNull
  public Color getColor(@NotNull ListItemSource item) {
    // By default every lane item gets the list foreground; subclasses override this to tell items
    // apart.
    return colors.getForeground();
  }

  /**
   * @return whether the renderer's rows are meant to be picked through it; overlays that only colour rows say no
   */
  public boolean isSelectable() {
    return true;
  }
}
