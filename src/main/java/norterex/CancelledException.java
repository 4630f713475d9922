package norterex;

/**
 * Thrown by work that stops because it was cancelled.
 */
public class CancelledException extends Exception {
  /**
   * A checked exception, so callers must catch or declare it.
   */
  public CancelledException() {
    super("Cancelled");
  }

  public CancelledException(String message) {
    super(message);
  }
}
