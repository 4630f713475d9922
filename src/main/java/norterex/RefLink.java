package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref, the ref it points to (itself unless symbolic; for a detached HEAD {@link RefState#NONE}) and its commit.
 */
public final class RefLink {
  private final RefState state;
  private final RefState target;
  private final CommitInfo commit;

  /**
   * target equals state for a plain ref and is RefState.NONE for a detached HEAD, so check it
   * before following it.
   */
  public RefLink(@NotNull RefState state, @NotNull RefState target, @NotNull CommitInfo commit) {
    this.state = state;
    this.target = target;
    this.commit = commit;
  }

  @NotNull
  public RefState getState() {
    return state;
  }

  @NotNull
  public RefState getTarget() {
    return target;
  }

  @NotNull
  public CommitInfo getCommit() {
    return commit;
  }

  @Override
  public String toString() {
    return state + " -> " + target + " @ " + commit.getId();
  }
}
