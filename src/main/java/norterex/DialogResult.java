package norterex;

/**
 * Told which option of a dialog the user chose.
 */
public interface DialogResult {
  /**
   * Takes the result and does nothing more, for dialogs that act themselves.
   */
  DialogResult OK = chosenIndex -> {
  };

  /**
   * @param chosenIndex the index of the chosen option; negative when the dialog was cancelled or closed
   */
  void onResult(int chosenIndex);
}
