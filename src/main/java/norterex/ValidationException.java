package norterex;

/**
 * Input a dialog can't take; the message (if any) tells the user why.
 */
public class ValidationException extends Exception {
  public ValidationException() {
  }

  public ValidationException(String message) {
    super(message);
  }
}
