package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The remote-tracking ref a local branch is configured to follow, with its remote.
 */
public final class TrackedRef extends RemoteRef {
  /**
   * Kept as given; the ref's state goes to RemoteRef.
   */
  private final RefKey config;

  public TrackedRef(@NotNull RefState state, @NotNull RefKey config) {
    super(state);
    this.config = config;
  }

  @NotNull
  public RefKey getConfig() {
    return config;
  }
}
