package norterex;

/**
 * What runs once a dialog is confirmed.
 */
public abstract class AbstractRunnable extends ConfirmHandler {
  protected abstract void run();

  /**
   * Each confirmation runs the work once more.
   */
  @Override
  protected void onConfirm() {
    run();
  }
}
