package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One stash (stash@{n}) with its commit and message.
 */
public final class StashRef extends TimedRef {
  private final int index;
  private final String description;

  public StashRef(int index, @NotNull String description, @NotNull CommitInfo commit) {
    super(commit);
    this.index = index;
    this.description = description;
  }

  /**
   * The stash name, e.g. stash@{0}.
   */
  @NotNull
  public RefKey getStash() {
    return new RefKey("stash@{" + index + "}");
  }

  @NotNull
  public String getDescription() {
    return description;
  }

  @NotNull
  public CommitId getCommitId() {
    return getCommitInfo().getId();
  }

  public int getIndex() {
    return index;
  }

  /**
   * The stash commit's id (its index changes when stashes are added or dropped).
   */
  @Override
  public Object getId() {
    return "stash:" + getCommitId();
  }

  @Override
  public String toString() {
    return getStash().getName() + ": " + description;
  }
}
