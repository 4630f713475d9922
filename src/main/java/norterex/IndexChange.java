package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One file found by a {@link StatusWalker}: its index state (null when the file is not in the
 * index nor in HEAD) and its working-tree state.
 */
public final class IndexChange {
  private final RefConstants path;
  private final RefTypeSets indexState;
  private final RefNameSets workingTreeState;

  public IndexChange(@NotNull RefConstants path, @Nullable RefTypeSets indexState, @NotNull RefNameSets workingTreeState) {
    this.path = path;
    this.indexState = indexState;
    this.workingTreeState = workingTreeState;
  }

  @NotNull
  static IndexChange of(@NotNull FileEntry entry) {
    final IndexStatus index = entry.getIndexStatus();
    // The index state is null when the entry has no index status, meaning the file is in neither
    // the index nor HEAD; the working-tree state is taken as the entry reports it.
    return new IndexChange(entry.getPath(), index != null ? RefTypeSets.of(index.getState()) : null, entry.getWorkTreeStatus().getState());
  }

  @NotNull
  public RefConstants getPath() {
    return path;
  }

  @Nullable
  public RefTypeSets getIndexState() {
    return indexState;
  }

  @NotNull
  public RefNameSets getWorkingTreeState() {
    return workingTreeState;
  }

  @Override
  public String toString() {
    return path + " index=" + indexState + " wt=" + workingTreeState;
  }
}
