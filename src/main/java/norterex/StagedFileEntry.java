package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file whose index differs from HEAD, as {@link StagedStatusReader} finds it.
 */
public final class StagedFileEntry {
  private final RefConstants path;
  private final Status status;

  /**
   * The status parts are bundled into one Status, which callers read through getStatus.
   */
  public StagedFileEntry(@NotNull RefConstants path, @NotNull RefTypeSets indexStatus, @Nullable StageInfo stageInfo, @Nullable RefConstants originalPath) {
    this.path = path;
    this.status = new Status(indexStatus, stageInfo, originalPath);
  }

  @NotNull
  public RefConstants getPath() {
    return path;
  }

  @NotNull
  public Status getStatus() {
    return status;
  }

  /**
   * True when the file exists on one side only (added to or removed from the index), so that
   * there are no two versions to compare.
   */
  public boolean hasSingleStatus() {
    return status.indexStatus == RefTypeSets.ADDED || status.indexStatus == RefTypeSets.REMOVED;
  }

  @Override
  public String toString() {
    return path + " " + status.indexStatus;
  }

  /**
   * The staged state of the file.
   */
  public static final class Status {
    private final RefTypeSets indexStatus;
    private final StageInfo stageInfo;
    private final RefConstants originalPath;

    /**
     * Package-private, so a Status only comes into being through a StagedFileEntry.
     */
    Status(@NotNull RefTypeSets indexStatus, @Nullable StageInfo stageInfo, @Nullable RefConstants originalPath) {
      this.indexStatus = indexStatus;
      this.stageInfo = stageInfo;
      this.originalPath = originalPath;
    }

    @NotNull
    public RefTypeSets getIndexStatus() {
      return indexStatus;
    }

    /**
     * What a modification changes; null for other states.
     */
    @Nullable
    public StageInfo getStageInfo() {
      return stageInfo;
    }

    /**
     * Where a renamed file comes from; null for other states.
     */
    @Nullable
    public RefConstants getOriginalPath() {
      return originalPath;
    }
  }
}
