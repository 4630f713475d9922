/*
 * Holds a changeset id, a repository root directory, a branch name and a date. All four are set
 * once in the constructor and are marked non-null. The Date object is stored and returned as
 * given, so any change a caller makes to it shows here too.
 */
package norterex;

import java.io.File;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The changeset a details view shows: id, repository root, branch and date.
 */
public final class RevisionTarget {

  private final String changeset;
  private final File root;
  private final String branch;
  private final Date date;

  public RevisionTarget(@NotNull String changeset, @NotNull File root, @NotNull String branch, @NotNull Date date) {
    this.changeset = changeset;
    this.root = root;
    this.branch = branch;
    this.date = date;
  }

  @NotNull
  public String getChangeset() {
    return changeset;
  }

  @NotNull
  public File getRoot() {
    return root;
  }

  @NotNull
  public String getBranch() {
    return branch;
  }

  @NotNull
  public Date getDate() {
    return date;
  }
}
