/*
 * A local branch is never remote, and it is marked current by the flag given at construction; the
 * name, closed state and head commit go to BranchRef.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named branch of the local Hg repository.
 */
public final class LocalBranch extends BranchRef {
  private final boolean current;

  public LocalBranch(@NotNull String name, boolean current, boolean closed, @NotNull CommitInfo head) {
    super(name, closed, head);
    this.current = current;
  }

  @Override
  public boolean isRemote() {
    return false;
  }

  @Override
  public boolean isCurrent() {
    return current;
  }
}
