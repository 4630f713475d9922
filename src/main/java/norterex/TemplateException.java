package norterex;

/**
 * A message template that could not be applied.
 */
public final class TemplateException extends Exception {
  /**
   * Carries the reason only; no cause is attached.
   */
  public TemplateException(String message) {
    super(message);
  }
}
