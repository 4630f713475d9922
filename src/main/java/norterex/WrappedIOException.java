package norterex;

/**
 * A failure of an operation on a repository or a file, carrying the message to show.
 */
public class WrappedIOException extends RebaseException {
  /**
   * This extends RebaseException, so handlers for that type catch this too.
   */
  public WrappedIOException(String message) {
    super(message);
  }

  public WrappedIOException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * A message with a hint for the user, shown below it.
   */
  public WrappedIOException(String message, String hint) {
    super(message, hint);
  }
}
