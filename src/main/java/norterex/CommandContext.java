package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where commands from outside the GUI (the command server) run: the GUI task queue, and the
 * context that parents their dialogs.
 */
final class CommandContext {

  private final UiTaskQueue taskQueue;
  private final WindowManager windowManager;

  CommandContext(@NotNull UiTaskQueue taskQueue, @NotNull WindowManager windowManager) {
    this.taskQueue = taskQueue;
    this.windowManager = windowManager;
  }

  /**
   * Runs its tasks on the GUI thread.
   */
  @NotNull
  public UiTaskQueue getTaskQueue() {
    return taskQueue;
  }

  /**
   * On the GUI thread: the active project window as dialog parent, if any.
   */
  @NotNull
  public FilterContext getUiContext() {
    // A new context on each call, so it names the window active when called, not when this was
    // built.
    return new FilterContext(windowManager.getActiveShell());
  }
}
