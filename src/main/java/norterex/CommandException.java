package norterex;

/**
 * A command that failed: the message says what, the details what the command printed.
 */
public class CommandException extends Exception {
  private final String details;

  /**
   * The message becomes the exception message; details is only returned by getDetails.
   */
  public CommandException(String message, String details) {
    super(message);
    this.details = details;
  }

  public String getDetails() {
    return details;
  }
}
