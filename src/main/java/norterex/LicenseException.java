package norterex;

/**
 * A license file that cannot be used: unreadable, malformed, or not valid for this version.
 * The message is meant for the user.
 */
public class LicenseException extends Exception {

  /**
   * The message is shown to the user as is.
   */
  public LicenseException(String message) {
    super(message);
  }

  public LicenseException(String message, Throwable cause) {
    super(message, cause);
  }
}
