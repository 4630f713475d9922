package norterex;

/**
 * Receiver of a loader's result, called on the GUI thread.
 */
public interface TreeDelegate {
  /**
   * Checked before delivering, so a superseded load's result is dropped.
   */
  boolean isCancelled();

  void update(Object data);

  void setBusy(boolean busy);
}
