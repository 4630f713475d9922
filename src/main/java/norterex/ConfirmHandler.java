package norterex;

/**
 * What runs when the user confirms a dialog.
 */
public abstract class ConfirmHandler {
  /**
   * Called only when the user picks the confirm button.
   */
  protected abstract void onConfirm();
}
