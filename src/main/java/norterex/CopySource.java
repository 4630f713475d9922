package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What svn copy copies: a working copy path or a repository URL.
 */
public final class CopySource {
  /**
   * Kept as given; nothing here checks whether it is a path or a URL.
   */
  private final String path;

  public CopySource(@NotNull String path) {
    this.path = path;
  }

  @NotNull
  public String getPath() {
    return path;
  }
}
