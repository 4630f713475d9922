package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens repositories for work off the GUI thread.
 */
public interface TaskContext {
  /**
   * The caller releases the handle.
   */
  @NotNull
  ScopedHandle open(@NotNull LocalRepository repository);

  /**
   * Holds the directory for the caller alone until the lock is closed.
   */
  @NotNull
  default DirectoryLock acquire(@NotNull SelectionKey key) {
    // Defaults to the shared DirectoryLock; close the returned lock to release the directory.
    return DirectoryLock.acquire(key);
  }
}
