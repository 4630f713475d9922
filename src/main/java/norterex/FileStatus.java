package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status of one file of a repository: its index state (null when the repository has no index
 * entry for it, e.g. untracked files, or Mercurial files without a pending add or remove) and its
 * working-tree state. A row of the file table.
 */
public final class FileStatus {
  private final FileReference file;
  private final RefTypeSets indexStatus;
  private final RefNameSets workingTreeStatus;
  private final StageInfo stageInfo;
  private final RefConstants originalPath;

  public FileStatus(@NotNull FileReference file, @Nullable RefTypeSets indexStatus, @NotNull RefNameSets workingTreeStatus,
                    @Nullable StageInfo stageInfo, @Nullable RefConstants originalPath) {
    this.file = file;
    this.indexStatus = indexStatus;
    this.workingTreeStatus = workingTreeStatus;
    this.stageInfo = stageInfo;
    this.originalPath = originalPath;
  }

  @NotNull
  public RefConstants getPath() {
    // The current path, never the original path of a rename.
    return file.getPath();
  }

  @Nullable
  public RefTypeSets getIndexStatus() {
    return indexStatus;
  }

  @NotNull
  public RefNameSets getWorkingTreeStatus() {
    return workingTreeStatus;
  }

  /**
   * For a staged modification, what it changes; else null.
   */
  @Nullable
  public StageInfo getStageInfo() {
    return stageInfo;
  }

  /**
   * The path a staged rename comes from, or null.
   */
  @Nullable
  public RefConstants getOriginalPath() {
    return originalPath;
  }

  /**
   * The file; with current false a renamed file's original path.
   */
  @NotNull
  public FileReference toFile(boolean current) {
    // Without a rename the original path is null, so both choices give the same file.
    if (current || originalPath == null) {
      return file;
    }
    // A new reference built on each call, in the same repository as the current file.
    return new RepositoryFile(file.getRepository(), originalPath);
  }

  @Override
  public String toString() {
    // Stage info and original path are left out of this text.
    return file + " index=" + indexStatus + " wt=" + workingTreeStatus;
  }
}
