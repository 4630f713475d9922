package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks one after the other, in the order given, on the queue's own thread.
 */
public interface TaskQueue {

  /**
   * Tasks given later run after this one, never alongside it.
   */
  void execute(@NotNull Runnable task);
}
