package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The repository roots of a clone target.
 */
public final class RepositoryModel {
  /**
   * Volatile makes a newly set list or listener visible to other threads without locking; the list
   * is kept as given, not copied.
   */
  private volatile List<File> repositories = Collections.emptyList();
  /**
   * Starts as a no-op, so setRepositories works before setListener; a later setListener replaces
   * the one listener.
   */
  private volatile Runnable listener = () -> { };

  @NotNull
  public List<File> getRepositories() {
    return repositories;
  }

  public void setRepositories(@NotNull List<File> repositories) {
    this.repositories = repositories;
    // The listener runs on the setter's thread, after the new list is visible.
    listener.run();
  }

  /**
   * The listener runs whenever the repositories are set: once a clone into the target succeeded.
   */
  public void setListener(@NotNull Runnable listener) {
    this.listener = listener;
  }
}
