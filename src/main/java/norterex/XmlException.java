package norterex;

/**
 * An XML answer that could not be had or read.
 */
public class XmlException extends Exception {
  /**
   * The cause is null where no underlying exception exists, such as an HTTP status or a missing
   * child.
   */
  public XmlException(String message, Throwable cause) {
    super(message, cause);
  }
}
