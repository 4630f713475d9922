/*
 * Confirmed action that runs the wrapped Runnable when performed.
 */
package norterex;

final class RunAfterConfirm extends ConfirmedAction {
  final Runnable action;

  RunAfterConfirm(Runnable action) {
    this.action = action;
  }

  protected void perform() {
    action.run();
  }
}
