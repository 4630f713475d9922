package norterex;

/**
 * Asked by work off the GUI thread whether it should stop.
 */
public interface CancelCheck {

  /**
   * Never cancelled.
   */
  CancelCheck NONE = () -> false;

  boolean isCancelled();
}
