package norterex;

/**
 * Asked by work off the GUI thread whether it should stop.
 */
public interface CancelCheck {

  /**
   * Never cancelled.
   */
  CancelCheck NONE = () -> false;

  /**
   * Polled by the running work off the GUI thread; NONE always answers false.
   */
  boolean isCancelled();

  /**
   * Whether the work may be cancelled from now on; checks that can't tell ignore it.
   */
  default void setCancelable(boolean cancelable) {
  }

  /**
   * Asks the work to pause or go on; work that cannot pause ignores it.
   */
  default void setPaused(boolean paused) {
  }
}
