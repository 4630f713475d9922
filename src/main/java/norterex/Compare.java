package norterex;

import java.util.Comparator;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Null-safe comparisons and equality checks.
 */
public final class Compare {
  private Compare() {
  }

  public static int compare(int a, int b) {
    return Integer.compare(a, b);
  }

  public static int compare(long a, long b) {
    return Long.compare(a, b);
  }

  /**
   * Natural order; null comes first.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static int compare(@Nullable Comparable a, @Nullable Comparable b) {
    // If either value is null, only null-ness decides the order; two nulls compare equal.
    if (a == null || b == null) {
      return compareNulls(a, b);
    }
    // The raw type hides mismatched types, so values that cannot be compared to each other throw
    // ClassCastException.
    return a.compareTo(b);
  }

  /**
   * Orders by null-ness only: null before non-null, 0 when both are null or both are not.
   */
  public static int compareNulls(@Nullable Object a, @Nullable Object b) {
    if (a == null) {
      return b == null ? 0 : -1;
    }
    return b == null ? 1 : 0;
  }

  /**
   * The comparison result, turned round when reverse is set.
   */
  public static int applyOrder(int compare, boolean reverse) {
    // Negating Integer.MIN_VALUE gives Integer.MIN_VALUE again, so that one result does not turn
    // round.
    return reverse ? -compare : compare;
  }

  /**
   * By the comparator; null comes first.
   */
  public static <T> int compareBy(@Nullable T a, @Nullable T b, Comparator<? super T> comparator) {
    if (a == null || b == null) {
      return compareNulls(a, b);
    }
    return comparator.compare(a, b);
  }

  public static boolean equal(@Nullable Object a, @Nullable Object b) {
    return Objects.equals(a, b);
  }

  public static boolean areEqual(@Nullable Object a, @Nullable Object b) {
    return Objects.equals(a, b);
  }

  /**
   * Names (of branches, remotes, ...) are the same, compared exactly.
   */
  public static boolean sameName(@Nullable String a, @Nullable String b) {
    // Case-sensitive; null equals only null.
    return Objects.equals(a, b);
  }
}
