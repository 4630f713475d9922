package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the working tree and index differ from HEAD.
 */
public final class RepoStatus {
  private final Repo repo;

  RepoStatus(@NotNull Repo repo) {
    this.repo = repo;
  }

  /**
   * @param untracked whether untracked files count as changes
   * @param index     whether staged changes count
   */
  public boolean isClean(boolean untracked, boolean index) {
    for (String line : repo.query("status", "--porcelain", untracked ? "--untracked-files=normal" : "--untracked-files=no").getOutput()) {
      // Porcelain lines are "XY path": Y is the working tree, X the index. Untracked "??" has '?'
      // in Y, so it counts whenever listed; lines shorter than two characters are ignored.
      if (line.length() > 1 && (line.charAt(1) != ' ' || index && line.charAt(0) != ' ')) {
        return false;
      }
    }
    return true;
  }
}
