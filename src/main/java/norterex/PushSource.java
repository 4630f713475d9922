package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a push goes: the remote chosen, and whether the repository is a git-svn clone that sends its
 * commits back to Subversion.
 */
public final class PushSource {
  private final RemoteEntry remote;
  private final boolean svn;

  /**
   * svn is true for a git-svn clone; the remote is kept as given.
   */
  public PushSource(@NotNull RemoteEntry remote, boolean svn) {
    this.remote = remote;
    this.svn = svn;
  }

  public boolean isSvn() {
    return svn;
  }

  @NotNull
  public RemoteEntry getRemoteInfo() {
    return remote;
  }

  @NotNull
  public String getRemoteName() {
    return remote.getName();
  }

  /**
   * The remote's configuration label.
   */
  @NotNull
  public RefAnnotation getRemoteConfig() {
    // Reached through the remote's entry on each call; the returned annotation's label may be
    // null.
    return remote.getEntry().getConfig();
  }
}
