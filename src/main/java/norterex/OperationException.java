package norterex;

/**
 * An operation that failed with a message for the user.
 */
public class OperationException extends Exception {
  /**
   * The message is shown to the user, so it should read as such.
   */
  public OperationException(String message) {
    super(message);
  }
}
