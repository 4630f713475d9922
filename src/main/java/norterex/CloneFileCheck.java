package norterex;

/**
 * Whether an SVN clone checks for files that the clone itself generated.
 */
public final class CloneFileCheck {
  /**
   * Volatile, so a call to enable on one thread is seen by a clone on another.
   */
  private static volatile boolean enabled;

  private CloneFileCheck() {
  }

  public static void enable() {
    // Once turned on, it stays on; nothing here turns it off.
    enabled = true;
  }

  public static boolean isEnabled() {
    return enabled;
  }
}
