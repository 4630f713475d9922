package norterex;

/**
 * The answer to "move to trash or delete": confirm moves to the trash, cancel (the second choice)
 * deletes for good.
 */
public abstract class TrashConfirmHandler extends ChoiceCallback {
  protected abstract void onConfirm();

  /**
   * Cancel still acts here: it deletes for good instead of aborting.
   */
  protected abstract void onCancel();

  @Override
  protected void onPrimary() {
    onConfirm();
  }

  @Override
  protected void onSecondary() {
    onCancel();
  }
}
