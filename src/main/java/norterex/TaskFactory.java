package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a new action each time one is to run.
 */
interface TaskFactory {
  /**
   * A fresh action per run, so no state carries over between runs.
   */
  @NotNull
  BaseAction createTask();
}
