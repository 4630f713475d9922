package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit of the log list as the commit actions see it: its id and the branches pointing at it.
 */
public final class CommitListItem {
  private final LogRow row;

  public CommitListItem(@NotNull LogRow row) {
    this.row = row;
  }

  @NotNull
  public CommitRef getObjectId() {
    // A new reference, built from the row id on each call.
    return new CommitRef(row.getId().getName());
  }

  @NotNull
  public SelectionModel getSelection() {
    return SelectionModel.of(row.getId());
  }

  /**
   * The first branch or tag pointing at the commit, or null.
   */
  @Nullable
  public HeadRef getRefInfo() {
    // The first of getRefs, in the row's order.
    return row.getHeads().isEmpty() ? null : row.getHeads().get(0);
  }

  /**
   * The branches and tags pointing at the commit.
   */
  @NotNull
  public List<HeadRef> getRefs() {
    return row.getHeads();
  }

  /**
   * Why the commit can't be merged into HEAD, or null if it can: HEAD itself is nothing to merge.
   */
  @Nullable
  public String getMergeBlocker() {
    // Null, not an empty string, means the merge is allowed.
    return row.isHead() ? "The commit is HEAD." : null;
  }

  /**
   * Whether the commit can't be applied onto HEAD: HEAD itself.
   */
  public boolean isUnavailable() {
    return row.isHead();
  }
}
