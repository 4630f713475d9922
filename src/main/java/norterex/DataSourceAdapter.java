package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the load requests of a view model one after the other on a task queue; cancel() stops the running and queued ones.
 */
final class DataSourceAdapter {
  private final TaskQueue taskQueue;
  /**
   * Bumped by cancel; a task runs only while the generation it started with is current. Volatile
   * so queue threads see the bump.
   */
  private volatile int generation;

  DataSourceAdapter(@NotNull TaskQueue taskQueue) {
    this.taskQueue = taskQueue;
  }

  void submit(@NotNull ContinuousLogLoader request) {
    run(request);
  }

  /**
   * Runs the given node (a loader whose result is the data to publish) on the queue.
   */
  void publish(@NotNull TreeNode node) {
    run(node);
  }

  void cancel() {
    generation++;
  }

  private void run(TreeNode node) {
    final int started = generation;
    final CancelCheck check = () -> generation != started;
    taskQueue.execute(() -> {
      // Tasks queued before a cancel return without running.
      if (check.isCancelled()) {
        return;
      }
      try {
        node.run(check);
      }
      catch (RuntimeException ex) {
        AppLog.LOG.error(node.getTitle() + " failed", ex);
      }
    });
  }
}
