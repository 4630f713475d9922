package norterex;

import java.util.concurrent.CountDownLatch;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a dialog from a background thread and waits for the user's answer.
 */
public abstract class DialogHandler {
  /**
   * Counted down once, when the dialog closes; show waits on it.
   */
  private final CountDownLatch finished = new CountDownLatch(1);
  /**
   * Volatile, because the GUI thread writes it and the waiting thread reads it.
   */
  private volatile int result = DialogView.CANCEL;

  @NotNull
  protected abstract DialogView createView();

  /**
   * Opens the dialog on the GUI thread and waits until it closes; not on the GUI thread.
   *
   * @return whether the user confirmed it
   */
  public boolean show() {
    // The view is created on the GUI thread, because SWT widgets must be made there.
    GuiThread.asyncExec(() -> createView().open(this));
    try {
      finished.await();
    }
    catch (InterruptedException e) {
      // Keep the interrupt flag set; an interrupted wait counts as not confirmed.
      Thread.currentThread().interrupt();
      return false;
    }
    return result == DialogView.OK;
  }

  /**
   * Called once when the dialog closes, with {@link DialogView#OK} or {@link DialogView#CANCEL}.
   */
  public void onFinished(int result) {
    this.result = result;
    finished.countDown();
  }
}
