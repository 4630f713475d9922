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

  /**
   * Input of the control refused; the details say more.
   */
  public ValidationException(org.eclipse.swt.widgets.Control control, String message, String details) {
    // details must not be null. With empty details the message stands alone; otherwise a blank
    // line separates the two.
    super(details.isEmpty() ? message : message + "\n\n" + details);
  }
}
