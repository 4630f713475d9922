package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The shared services of a window: its task queue, workspace and settings notifier.
 */
public abstract class BaseContext {
  private final TaskQueue taskQueue;
  private final Workspace workspace;
  private final Environment environment;
  private final Theme theme;

  /**
   * @param environment unused (Environment is static); may be null
   */
  protected BaseContext(@NotNull TaskQueue taskQueue, @NotNull Workspace workspace, Environment environment, @NotNull Theme theme) {
    // All four are fixed at construction. The getters return the same objects for the window's
    // life.
    this.taskQueue = taskQueue;
    this.workspace = workspace;
    this.environment = environment;
    this.theme = theme;
  }

  @NotNull
  public TaskQueue getTaskQueue() {
    return taskQueue;
  }

  @NotNull
  public Workspace getWorkspace() {
    return workspace;
  }

  @NotNull
  public Theme getTheme() {
    return theme;
  }
}
