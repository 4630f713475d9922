package norterex;

/**
 * Thread helpers.
 */
public final class Threads {

  private Threads() {
  }

  /**
   * Sleeps the given number of seconds (fractions allowed). An interrupt ends the sleep early and
   * stays set on the thread.
   */
  public static void sleep(double seconds) {
    if (seconds <= 0) {
      return;
    }
    try {
      // Fractions below a millisecond are cut off, e.g. 0.0005 seconds sleeps 0 ms.
      Thread.sleep((long)(seconds * 1000));
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
