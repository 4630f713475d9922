package norterex;

/**
 * A branch of the name already exists.
 */
public class DuplicateBranchException extends ValidationException {
  /**
   * Only a message is kept; the existing branch itself is not.
   */
  public DuplicateBranchException(String message) {
    super(message);
  }
}
