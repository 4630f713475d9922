package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commits of a repository as a rewrite reads them.
 */
public interface CommitHistory {
  /**
   * Looks up the commit a selection names; never returns null.
   */
  @NotNull
  CommitInfo getCommit(@NotNull SelectionModel commit);

  @NotNull
  SelectionModel getHead();
}
