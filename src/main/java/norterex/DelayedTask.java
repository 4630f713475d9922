package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work that runs once a delay has passed after {@link #start()}: on a background thread of its own,
 * or, when made to wait, on the thread that starts it.
 */
abstract class DelayedTask {
  private final boolean wait;
  private long delayMillis;

  protected DelayedTask(boolean wait) {
    this.wait = wait;
  }

  /**
   * Must be set before start; the default 0 runs without delay, and a negative value makes
   * Thread.sleep throw.
   */
  public void setDelay(long delayMillis) {
    this.delayMillis = delayMillis;
  }

  public void start() {
    if (wait) {
      // Blocks the caller for the whole delay.
      runDelayed();
      return;
    }
    final Thread thread = new Thread(this::runDelayed, "delayed-" + getClass().getSimpleName());
    // Daemon, so a pending task does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
  }

  protected abstract void onDelayElapsed();

  private void runDelayed() {
    try {
      Thread.sleep(delayMillis);
    }
    catch (InterruptedException e) {
      // Keeps the interrupt status; an interrupted task never calls onDelayElapsed.
      Thread.currentThread().interrupt();
      return;
    }
    onDelayElapsed();
  }
}
