/*
 * Unchecked exception for unexpected failures; each constructor passes its optional message and
 * cause straight to RuntimeException.
 */
package norterex;

/**
 * An unexpected failure, unchecked.
 */
public class GitRuntimeException extends RuntimeException {
  public GitRuntimeException() {
  }

  public GitRuntimeException(String message) {
    super(message);
  }

  public GitRuntimeException(Throwable cause) {
    super(cause);
  }

  public GitRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
