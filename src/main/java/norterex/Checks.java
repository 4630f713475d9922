package norterex;

/**
 * Checks of what the code takes for granted; a failed one is a programming error.
 */
public final class Checks {
  private Checks() {
  }

  public static void check(boolean condition) {
    if (!condition) {
      throw new IllegalStateException("Check failed");
    }
  }
}
