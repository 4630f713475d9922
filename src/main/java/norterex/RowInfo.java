package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The row a {@link RowRenderer} paints: the log row and the lane item of its commit.
 */
public final class RowInfo {
  private final LogRow row;

  public RowInfo(@NotNull LogRow row) {
    this.row = row;
  }

  @NotNull
  public LogRow getRow() {
    return row;
  }

  /**
   * @return the lane item of the row's commit (the first child of the row item)
   */
  @NotNull
  public ListItemSource getLane() {
    // Throws if the row item has no children; the graph painter reads this same first child.
    return row.getItem().getChildren().get(0);
  }
}
