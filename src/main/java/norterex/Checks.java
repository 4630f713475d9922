package norterex;

/**
 * Checks of what the code takes for granted; a failed one is a programming error.
 */
public final class Checks {
  private Checks() {
  }

  public static void check(boolean condition) {
    if (!condition) {
      // This throws an exception instead of using assert, so the check still runs when assertions
      // are disabled.
      throw new IllegalStateException("Check failed");
    }
  }

  /**
   * The value, which must not be null.
   */
  public static <T> T notNull(T value) {
    // Returns the same reference, so it can wrap an expression in place.
    if (value == null) {
      throw new IllegalStateException("Unexpected null");
    }
    return value;
  }
}
