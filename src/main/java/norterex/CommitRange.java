package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits (CommitInfo) of a branch that a rebase would replay.
 */
final class CommitRange {
  private final List commits;
  private final List localCommits;

  /**
   * Both lists are kept as given; localCommits is null exactly when CommitRanges sees a non-local
   * branch.
   */
  CommitRange(@NotNull List commits, @Nullable List localCommits) {
    this.commits = commits;
    this.localCommits = localCommits;
  }

  /**
   * The branch's commits that its reference does not hold.
   */
  @NotNull
  List getCommits() {
    return commits;
  }

  /**
   * The branch's commits that no other branch holds; null without a local branch.
   */
  @Nullable
  List getLocalCommits() {
    return localCommits;
  }
}
