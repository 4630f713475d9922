package norterex;

import com.syntevo.common.gui.GuiThread;

import java.util.concurrent.Callable;

/**
 * Creates a wizard and runs it modally on the GUI thread.
 */
abstract class WizardRunner {

  /**
   * Called on the GUI thread.
   */
  protected abstract Wizard createStartupTask();

  /**
   * Blocks until the wizard is closed.
   *
   * @return true when the user finished the wizard, false when it was cancelled or closed
   */
  public boolean run() {
    // Created and opened inside the GUI-thread call, while this thread waits for the wizard to
    // close. A null result counts as not finished.
    final Boolean finished = GuiThread.invokeAndWait((Callable<Boolean>)() -> createStartupTask().open());
    return finished != null && finished;
  }
}
