package norterex;

/**
 * What a ChoiceDialog runs for its first or second button (nothing on Cancel).
 */
public abstract class ChoiceCallback {
  /**
   * Runs for option index 0 and onSecondary for index 1, once the dialog has closed.
   */
  protected abstract void onPrimary();

  protected abstract void onSecondary();
}
