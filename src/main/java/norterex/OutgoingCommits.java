package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commits a branch has that its remote branch has not.
 */
final class OutgoingCommits {
  private final List<CommitId> commitIds;

  /**
   * Keeps the caller's list as passed, not copied; getCommitIds returns that same list.
   */
  OutgoingCommits(@NotNull List<CommitId> commitIds) {
    this.commitIds = commitIds;
  }

  @NotNull
  List<CommitId> getCommitIds() {
    return commitIds;
  }
}
