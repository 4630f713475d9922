package norterex;

/**
 * Writing the Git index failed, e.g. because it is locked.
 */
public class IndexException extends Exception {
  /**
   * The message is shown as is; cause keeps the failure that led here, e.g. an IOException.
   */
  public IndexException(String message, Throwable cause) {
    super(message, cause);
  }
}
