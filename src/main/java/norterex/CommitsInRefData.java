package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What was read of a branch's commits: none when the branch could not be read.
 */
final class CommitsInRefData {
  private final CommitsInRef commits;

  /**
   * Null marks a branch that could not be read.
   */
  CommitsInRefData(@Nullable CommitsInRef commits) {
    this.commits = commits;
  }

  @Nullable
  CommitsInRef getCommits() {
    return commits;
  }
}
