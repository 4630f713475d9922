package norterex;

import com.syntevo.common.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * Posts tasks to the display's event queue (GuiThread.asyncExec), from any thread. A task that
 * throws is logged, and the event loop and the later tasks go on.
 */
public final class UiTaskQueueImpl implements UiTaskQueue {

  private static final Log LOG = Logs.getLog("norterex.tasks");

  @Override
  public void execute(@NotNull Runnable task) {
    // Tasks run in the order they were posted.
    GuiThread.asyncExec(() -> {
      try {
        task.run();
      }
      catch (RuntimeException e) {
        LOG.error("Task " + task.getClass().getName() + " failed", e);
      }
    });
  }
}
