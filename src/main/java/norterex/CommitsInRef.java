package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits of a branch, newest first: its recent first-parent history and those not pushed yet.
 */
final class CommitsInRef {
  private final List<CommitInfo> allCommits;
  private final List<CommitInfo> outgoingCommits;

  /**
   * allCommits may be null; outgoingCommits is required. Both lists are kept as given.
   */
  CommitsInRef(@Nullable List<CommitInfo> allCommits, @NotNull List<CommitInfo> outgoingCommits) {
    this.allCommits = allCommits;
    this.outgoingCommits = outgoingCommits;
  }

  @Nullable
  List<CommitInfo> getAllCommits() {
    return allCommits;
  }

  @NotNull
  List<CommitInfo> getOutgoingCommits() {
    return outgoingCommits;
  }
}
