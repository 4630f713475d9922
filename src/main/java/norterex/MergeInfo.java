package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parents of a Mercurial working copy.
 */
public final class MergeInfo {
  private final RevisionId first;
  private final RevisionId second;

  public MergeInfo(@NotNull RevisionId first, @Nullable RevisionId second) {
    this.first = first;
    this.second = second;
  }

  /**
   * The second parent (null without merge) or the first.
   */
  @Nullable
  public RevisionId getRevision(boolean second) {
    // true asks for the second parent, which is null when the working copy is not a merge.
    return second ? this.second : first;
  }
}
