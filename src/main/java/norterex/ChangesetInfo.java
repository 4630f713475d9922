package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * One Mercurial changeset as read from the changelog: revision index, id, date, message and
 * branch.
 */
final class ChangesetInfo {
  /**
   * toString gives e.g. "5:<id> (stable) fix" for index 5 on branch stable with message "fix".
   */
  private final int index;
  private final String revision;
  private final Date date;
  private final String message;
  private final BranchName branch;

  ChangesetInfo(int index, @NotNull String revision, @NotNull Date date, @NotNull String message, @NotNull BranchName branch) {
    this.index = index;
    this.revision = revision;
    this.date = date;
    this.message = message;
    this.branch = branch;
  }

  /**
   * The changeset id (40 hex digits).
   */
  @NotNull
  String getRevision() {
    return revision;
  }

  @Override
  public String toString() {
    return index + ":" + revision + " (" + branch + ") " + message;
  }
}
