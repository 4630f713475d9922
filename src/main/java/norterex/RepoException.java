package norterex;

/**
 * The repository's refs or objects could not be read or written.
 */
public final class RepoException extends RebaseException {
  /**
   * A RebaseException, so handlers of RebaseException catch this too.
   */
  public RepoException(String message) {
    super(message);
  }
}
