package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows a text for each row object and can sort the rows.
 */
public abstract class SortableTextColumn {
  /**
   * Fixed at construction; formatting and ordering are left to subclasses.
   */
  private final String title;

  protected SortableTextColumn(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  /**
   * The cell text for the row object; null shows an empty cell.
   */
  @Nullable
  public abstract String formatValue(Object value);

  /**
   * Orders two row objects; reverse turns the order round.
   */
  public abstract int compareObjects(Object o1, Object o2, boolean reverse);
}
