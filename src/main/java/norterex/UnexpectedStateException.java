package norterex;

/**
 * A state the code holds to be impossible.
 */
public final class UnexpectedStateException extends IllegalStateException {
  /**
   * Unchecked, so callers need not declare it.
   */
  public UnexpectedStateException() {
    super("Unexpected state");
  }
}
