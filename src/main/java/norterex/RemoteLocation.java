package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Where a remote lives: a URL or a local path.
 */
public final class RemoteLocation {
  private final String url;

  public RemoteLocation(@NotNull String url) {
    this.url = url;
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  public boolean isLocalPath() {
    // Local only with no "://" scheme, no user@host:path form and an absolute path, e.g.
    // "/srv/repo.git"; "git@host:repo" and a relative "repo" are not local.
    return !url.contains("://") && !url.matches("^[^/]+@[^/]+:.*") && new File(url).isAbsolute();
  }

  /**
   * The URL, or for a local path (when {@code verbose}) the path marked as local.
   */
  @NotNull
  public String describe(boolean verbose) {
    return verbose && isLocalPath() ? url + " (local)" : url;
  }

  @Override
  public String toString() {
    return url;
  }
}
