package norterex;

/**
 * Whether calls into native code are logged.
 */
public final class NativeLogging {
  /**
   * Volatile so a change made on one thread is seen by calls on others.
   */
  private static volatile boolean enabled;

  private NativeLogging() {
  }

  public static void setEnabled(boolean on) {
    enabled = on;
  }

  public static boolean isEnabled() {
    return enabled;
  }
}
