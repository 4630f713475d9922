package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The sort key of a commit row built oldest first: a commit dated before the previous row's group
 * stays in that group, so sorting by group keeps the history's order despite skewed dates.
 */
final class DateGroup implements Comparable<DateGroup> {
  private final long time;

  private DateGroup(long time) {
    this.time = time;
  }

  @NotNull
  static DateGroup of(long time, @Nullable DateGroup previous) {
    // Equal or earlier times reuse the previous group, e.g. times 100, 90, 100, 120 give groups
    // 100, 100, 100, 120.
    return previous != null && time <= previous.time ? previous : new DateGroup(time);
  }

  @Override
  public int compareTo(@NotNull DateGroup other) {
    // Rows sharing a group compare equal, so a stable sort keeps their order.
    return Long.compare(time, other.time);
  }
}
