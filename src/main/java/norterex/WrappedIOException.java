package norterex;

/**
 * A failure of an operation on a repository or a file, carrying the message to show.
 */
public class WrappedIOException extends Exception {
  public WrappedIOException(String message) {
    super(message);
  }

  public WrappedIOException(String message, Throwable cause) {
    super(message, cause);
  }
}
