package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files with unresolved conflicts.
 */
public final class Conflicts {
  private final Repo repo;

  Conflicts(@NotNull Repo repo) {
    this.repo = repo;
  }

  /**
   * @param unmergedOnly unused: the index knows unmerged paths only
   */
  @NotNull
  public List<String> list(boolean unmergedOnly) {
    // "--diff-filter=U" keeps only unmerged paths; the list is empty when nothing is unmerged.
    return repo.query("diff", "--name-only", "--diff-filter=U").getOutput();
  }
}
