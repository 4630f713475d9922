package norterex;

/**
 * What runs once the user confirmed a {@link ConfirmDialog}.
 */
public abstract class ConfirmedAction {
  /**
   * Runs only after the user pressed the confirm button.
   */
  protected abstract void perform();
}
