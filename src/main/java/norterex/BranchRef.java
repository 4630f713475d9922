/*
 * Ref info for a named branch: the name is held as a RefKey id, the head changeset is its commit,
 * and the closed flag is kept as given. Subclasses decide whether the branch is remote and whether
 * it is current.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An Hg named branch and its head changeset.
 */
public abstract class BranchRef implements RefInfo {
  private final RefKey id;
  private final boolean closed;
  private final CommitInfo head;

  protected BranchRef(@NotNull String name, boolean closed, @NotNull CommitInfo head) {
    this.id = new RefKey(name);
    this.closed = closed;
    this.head = head;
  }

  @NotNull
  @Override
  public RefKey getId() {
    return id;
  }

  @NotNull
  public String getName() {
    return id.getName();
  }

  /**
   * Always a branch and never a tag, so every subclass is treated as a branch.
   */
  @Override
  public boolean isBranch() {
    return true;
  }

  @Override
  public boolean isTag() {
    return false;
  }

  public abstract boolean isRemote();

  /**
   * Whether the working copy is on this branch.
   */
  public abstract boolean isCurrent();

  public boolean isClosed() {
    return closed;
  }

  @NotNull
  @Override
  public CommitInfo getCommit() {
    return head;
  }

  @Override
  public String toString() {
    return id.getName();
  }
}
