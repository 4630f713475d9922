package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref label of the branch-label ruler: its text, the item a click on it selects (a commit id), and the
 * values of the ruler's left and right text columns.
 */
public final class LabelRef {
  private final String name;
  private final Object item;
  private final Object leftValue;
  private final Object rightValue;

  /**
   * The name and the item are required; either column value may be null.
   */
  public LabelRef(@NotNull String name, @NotNull Object item, @Nullable Object leftValue, @Nullable Object rightValue) {
    this.name = name;
    this.item = item;
    this.leftValue = leftValue;
    this.rightValue = rightValue;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public Object getItem() {
    return item;
  }

  @Nullable
  public Object getLeftValue() {
    return leftValue;
  }

  @Nullable
  public Object getRightValue() {
    return rightValue;
  }

  /**
   * Gives the name, so a ref printed or shown as a plain object reads as its label.
   */
  @Override
  public String toString() {
    return name;
  }
}
