package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree of a Git repository, with its index file.
 */
public final class WorkTree {
  private final File gitDir;
  private final File indexFile;

  public WorkTree(@NotNull File gitDir, @NotNull File indexFile) {
    this.gitDir = gitDir;
    this.indexFile = indexFile;
  }

  @NotNull
  public File getIndexFile() {
    return indexFile;
  }

  @NotNull
  public File getIndexLock() {
    // Always index.lock inside gitDir, whatever directory the index file lies in; a new File on
    // each call.
    return new File(gitDir, "index.lock");
  }
}
