package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Compares by the first comparator, and on a tie by the second.
 */
final class ChainedComparator implements Comparator {
  private final Comparator first;
  private final Comparator second;

  ChainedComparator(@NotNull Comparator first, @NotNull Comparator second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public int compare(Object o1, Object o2) {
    final int result = first.compare(o1, o2);
    // The second comparator is consulted only when the first returns 0; any nonzero result is
    // passed through unchanged.
    return result != 0 ? result : second.compare(o1, o2);
  }
}
