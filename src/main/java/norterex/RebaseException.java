package norterex;

/**
 * The general failure of an operation on a repository, carrying the message to show the user.
 */
public class RebaseException extends RuntimeException {
  public RebaseException(String message) {
    super(message);
  }

  public RebaseException(Throwable cause) {
    super(cause);
  }

  public RebaseException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * A message with details explaining it, shown below it.
   */
  public RebaseException(String message, String details) {
    // Message and details are separated by an empty line; getMessage() returns both joined.
    super(message + "\n\n" + details);
  }
}
