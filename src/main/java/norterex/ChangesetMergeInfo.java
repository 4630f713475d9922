package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parents of a working copy and, while merging, the merge states of its files.
 */
public final class ChangesetMergeInfo {
  private final MergeInfo mergeInfo;
  private final Set<MergeKinds> mergeStates;

  public ChangesetMergeInfo(@Nullable MergeInfo mergeInfo, @NotNull Set<MergeKinds> mergeStates) {
    this.mergeInfo = mergeInfo;
    this.mergeStates = mergeStates;
  }

  public boolean isMerge() {
    // A null mergeInfo, as before the first commit, counts as no merge.
    return mergeInfo != null && mergeInfo.getRevision(true) != null;
  }

  public boolean hasAnyOf(@NotNull Set kinds) {
    // True at the first merge state contained in kinds; with no merge states the result is false.
    for (MergeKinds kind : mergeStates) {
      if (kinds.contains(kind)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Null before the first commit.
   */
  @Nullable
  public MergeInfo getMergeInfo() {
    return mergeInfo;
  }
}
