package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a window's operations one after the other.
 */
public interface ActionHandler {

  /** Runs the task on the GUI thread once the window is not busy. */
  void schedule(@NotNull Runnable task);

  /**
   * Runs the operation as a job of the window; the window shows the result afterwards.
   */
  void execute(@NotNull Command command, @NotNull JobName name);
}
