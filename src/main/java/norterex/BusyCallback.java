package norterex;

/**
 * Told on the GUI thread when a window's background work starts and ends.
 */
public interface BusyCallback {

  /**
   * BusyHandler never calls this twice without a busyEnded in between.
   */
  void busyStarted();

  void busyEnded();
}
