package norterex;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * One file of a build: its path in the installation, its SHA-1 and where to download it.
 */
final class ControlEntry {
  private final String path;
  /**
   * The SHA-1 as the control file's file line gives it; it is not checked here.
   */
  private final String sha;
  private final URL url;

  ControlEntry(@NotNull String path, @NotNull String sha, @NotNull URL url) {
    this.path = path;
    this.sha = sha;
    this.url = url;
  }

  @NotNull
  String getPath() {
    return path;
  }

  @NotNull
  String getSha() {
    return sha;
  }

  @NotNull
  URL getUrl() {
    return url;
  }

  /**
   * Only the path, without sha or URL.
   */
  @Override
  public String toString() {
    return path;
  }
}
