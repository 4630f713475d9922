package norterex;

<<<<<<< HEAD
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parents of a working copy and, while merging, the merge states of its files.
 */
public final class ChangesetInfo {
  private final MergeInfo mergeInfo;
  private final Set<MergeKinds> mergeStates;

  public ChangesetInfo(@Nullable MergeInfo mergeInfo, @NotNull Set<MergeKinds> mergeStates) {
    this.mergeInfo = mergeInfo;
    this.mergeStates = mergeStates;
  }

  public boolean isMerge() {
    return mergeInfo != null && mergeInfo.getRevision(true) != null;
  }

  public boolean hasAnyOf(@NotNull Set kinds) {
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
=======
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * One Mercurial changeset as read from the changelog: revision index, id, date, message and
 * branch.
 */
final class ChangesetInfo {
  private final int index;
  private final String revision;
  private final Date date;
  private final String message;
  private final BranchName branch;

  ChangesetInfo(int index, @NotNull String revision, @NotNull Date date, @NotNull String message, @NotNull BranchName branch) {
    this.index = index;
    this.revision = revision;
    this.date = date;
    this.message = message;
    this.branch = branch;
  }

  /**
   * The changeset id (40 hex digits).
   */
  @NotNull
  String getRevision() {
    return revision;
  }

  @Override
  public String toString() {
    return index + ":" + revision + " (" + branch + ") " + message;
>>>>>>> main
  }
}
