package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file met during a working tree scan, with its working tree and index status.
 */
public final class FileEntry {
  private final RefConstants path;
  private final WorkTreeStatus workTreeStatus;
  private final IndexStatus indexStatus;

  /**
   * indexStatus is null for files that neither the index nor HEAD know.
   */
  public FileEntry(@NotNull RefConstants path, @NotNull WorkTreeStatus workTreeStatus, @Nullable IndexStatus indexStatus) {
    this.path = path;
    this.workTreeStatus = workTreeStatus;
    this.indexStatus = indexStatus;
  }

  /**
   * The path relative to the root of the scanned repository.
   */
  @NotNull
  public RefConstants getPath() {
    return path;
  }

  @NotNull
  public String getName() {
    return path.getName();
  }

  @NotNull
  public WorkTreeStatus getWorkTreeStatus() {
    return workTreeStatus;
  }

  /**
   * Null for files that neither the index nor HEAD know (untracked or ignored files).
   */
  @Nullable
  public IndexStatus getIndexStatus() {
    return indexStatus;
  }

  @Override
  public String toString() {
    // Example: a file with no index status prints as "path [status, null]".
    return path + " [" + workTreeStatus + ", " + indexStatus + "]";
  }
}
