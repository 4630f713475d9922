package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A branch known from a remote (Hg bookmarks of a path); never current.
 */
public final class RemoteBranch extends BranchRef {

  public RemoteBranch(@NotNull String name, @NotNull CommitInfo head) {
    super(name, false, head);
  }

  @Override
  public boolean isRemote() {
    return true;
  }

  @Override
  public boolean isCurrent() {
    // Always false, whatever flag was passed to the superclass.
    return false;
  }
}
