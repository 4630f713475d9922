package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a repository task tells the views of its repository when it changed it.
 */
public final class TaskOptions {
  private final TaskContext context;
  private boolean refreshed;

  TaskOptions(@NotNull TaskContext context) {
    this.context = context;
  }

  /**
   * The repository's refs (or their tracking) changed: its state is read again now.
   */
  public void applyRefMode(@NotNull Repository2 repository, @NotNull RefMode mode, boolean force) {
    RepositoryTask.refresh(context);
    refreshed = true;
  }

  boolean isRefreshed() {
    return refreshed;
  }
}
