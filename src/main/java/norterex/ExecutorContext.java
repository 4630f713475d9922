package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The background queue the git or hg work of a repository node runs on.
 */
public final class ExecutorContext {
  private final TaskQueue executor;

  public ExecutorContext(@NotNull TaskQueue executor) {
    this.executor = executor;
  }

  @NotNull
  public TaskQueue getExecutor() {
    return executor;
  }

  /**
   * Returns the same queue as getExecutor.
   */
  @NotNull
  public TaskQueue getTaskQueue() {
    return executor;
  }
}
