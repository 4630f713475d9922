package norterex;

/**
 * Told when the user confirms a dialog.
 */
public abstract class ConfirmCallback {
  /**
   * Runs only for the confirm button; Cancel or closing the dialog calls nothing.
   */
  protected abstract void onConfirm();
}
