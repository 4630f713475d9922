package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote (or local) repository by its URL.
 */
public final class Repository {
  private final String url;

  public Repository(@NotNull String url) {
    this.url = url;
  }

  /**
   * @param full the whole URL, else its last path segment
   */
  @NotNull
  public String getName(boolean full) {
    if (full) {
      return url;
    }
    final String trimmed = url.replaceAll("[/\\\\]+$", "");
    // Without any separator, lastIndexOf gives -1, so the whole trimmed URL is the name.
    return trimmed.substring(Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\')) + 1);
  }
}
