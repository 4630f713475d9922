package norterex;

/**
 * Told which button of an OptionDialog was chosen.
 */
public interface DialogResult {
  /**
   * @param choice the button's index, -1 when cancelled
   */
  void onChoice(int choice);
}
