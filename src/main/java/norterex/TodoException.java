package norterex;

/**
 * A rebase driven by a todo list stopped, e.g. on a conflict.
 */
public class TodoException extends Exception {
  /**
   * Carries git's message only; the rebase itself is left stopped.
   */
  public TodoException(String message) {
    super(message);
  }
}
