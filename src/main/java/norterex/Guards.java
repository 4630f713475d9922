package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks before an operation starts on a changeset.
 */
public final class Guards {
  private Guards() {
  }

  /**
   * True when the repository has an interrupted graft: the user is asked to continue or abort it
   * instead.
   */
  public static boolean isBlocked(@NotNull CommitData commit, @NotNull OperationHost host) {
    // Only the commit's repository is checked; the host is passed on so the user can be asked.
    return CherryPickCommand.checkCherryPickInProgress(commit.getRepoInfo(), host);
  }
}
