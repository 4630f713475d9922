package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref of a remote as the local repository knows it (refs/remotes/name/branch).
 */
public class RemoteRef {
  private final RefState state;

  /**
   * Not final: RemoteSource.findRef returns a TrackedRef, which also names its remote, as a
   * RemoteRef.
   */
  public RemoteRef(@NotNull RefState state) {
    this.state = state;
  }

  /**
   * The branch of the given name on the remote.
   */
  @NotNull
  public static RemoteRef create(@NotNull String branch) {
    // The ref is built from the branch name alone.
    return new RemoteRef(RefState.forName(branch));
  }

  @NotNull
  public RefState getState() {
    return state;
  }

  @Override
  public String toString() {
    return state.toString();
  }
}
