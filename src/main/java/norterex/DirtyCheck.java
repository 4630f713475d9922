package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the working tree has changes not in the index (unresolved conflicts included).
 */
public final class DirtyCheck {
  private final Repo repo;

  DirtyCheck(@NotNull Repo repo) {
    this.repo = repo;
  }

  /**
   * @param refresh whether the index stats are refreshed first
   * @return true if the working tree matches the index
   */
  public boolean check(boolean refresh) {
    if (refresh) {
      // Without a refresh, files that were touched but not changed can show as modified.
      repo.query("update-index", "-q", "--refresh");
    }
    // Only the exit status counts; changes inside submodules are ignored.
    return repo.query("diff-files", "--quiet", "--ignore-submodules").isSuccess();
  }
}
