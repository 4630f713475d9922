package norterex;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads what a Git repository holds for a file.
 */
public final class ContentAccess {
  private final GitRepository repository;

  ContentAccess(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  /**
   * The file's mode in the index at the stage, or null when the index has no such entry.
   */
  @Nullable
  public FileMode getFileMode(@NotNull RefConstants path, @NotNull Stage stage) {
    final GitIndex index = GitIndex.open(repository.getRepository().getDirectory(), repository.getFileSystem());
    final DirCacheEntry entry = index.getEntry(path, stage);
    return entry != null ? entry.getFileMode() : null;
  }
}
