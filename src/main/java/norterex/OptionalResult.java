package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A value that a query may or may not have found.
 */
final class OptionalResult {
  private Object value;

  /**
   * Null means nothing was found; a later set replaces the value.
   */
  void set(@Nullable Object value) {
    this.value = value;
  }

  @Nullable
  Object get() {
    return value;
  }
}
