/*
 * Holds one commit and reads its id from that commit on each getId call, so id and commit always
 * agree.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commit HEAD points at.
 */
public final class HeadCommit {
  private final CommitInfo commit;

  public HeadCommit(@NotNull CommitInfo commit) {
    this.commit = commit;
  }

  @NotNull
  public CommitId getId() {
    return commit.getCommitId();
  }

  @NotNull
  public CommitInfo getCommit() {
    return commit;
  }
}
