package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings the index's file stats up to date with the working tree.
 */
public final class IndexOps {
  private final Repo repo;

  IndexOps(@NotNull Repo repo) {
    this.repo = repo;
  }

  /**
   * @param quiet whether files that need an update are left unreported
   */
  public void refresh(boolean quiet) {
    // Quiet passes -q instead of --verbose to git update-index --refresh.
    repo.query("update-index", quiet ? "-q" : "--verbose", "--refresh");
  }
}
