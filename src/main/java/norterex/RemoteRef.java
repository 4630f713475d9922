package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref of a remote as the local repository knows it (refs/remotes/name/branch).
 */
public class RemoteRef {
  private final RefState state;

  public RemoteRef(@NotNull RefState state) {
    this.state = state;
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
