package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The changeset the working copy is based on: its message, and its second parent when it is a merge.
 */
public final class ParentInfo {
  private final String message;
  private final RevisionId merge;

  /**
   * Either value may be null; nothing is checked.
   */
  public ParentInfo(@Nullable String message, @Nullable RevisionId merge) {
    this.message = message;
    this.merge = merge;
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  @Nullable
  public RevisionId getMerge() {
    return merge;
  }
}
