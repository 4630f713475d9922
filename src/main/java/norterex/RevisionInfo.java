/*
 * Holds one changeset's fields and formats them for lists. getShortId joins the local revision
 * number to at most the first twelve characters of the node id, and toString adds the branch and
 * the full description. The lists are unmodifiable views over the lists passed in, not copies, so
 * later changes the caller makes to those lists show through.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One Mercurial changeset as `hg log` lists it.
 */
public final class RevisionInfo {

  private final File root;
  /**
   * Local revision number; it comes before the colon in the short id.
   */
  private final int rev;
  private final String changeset;
  private final List<String> parents;
  private final String branch;
  private final List<String> tags;
  private final String author;
  private final Date date;
  private final String description;
  private final List<String> changes;

  public RevisionInfo(@NotNull File root, int rev, @NotNull String changeset, @NotNull List<String> parents, @NotNull String branch,
                      @NotNull List<String> tags, @NotNull String author, @NotNull Date date, @NotNull String description,
                      @NotNull List<String> changes) {
    this.root = root;
    this.rev = rev;
    this.changeset = changeset;
    this.parents = Collections.unmodifiableList(parents);
    this.branch = branch;
    this.tags = Collections.unmodifiableList(tags);
    this.author = author;
    this.date = date;
    this.description = description;
    this.changes = Collections.unmodifiableList(changes);
  }

  @NotNull
  public File getRoot() {
    return root;
  }

  public int getRev() {
    return rev;
  }

  /** The full 40-digit node id. */
  @NotNull
  public String getChangeset() {
    return changeset;
  }

  /** Node ids of the parents (none, one, or two for a merge). */
  @NotNull
  public List<String> getParents() {
    return parents;
  }

  @NotNull
  public String getBranch() {
    return branch;
  }

  /** Tags without "tip". */
  @NotNull
  public List<String> getTags() {
    return tags;
  }

  @NotNull
  public String getAuthor() {
    return author;
  }

  @NotNull
  public Date getDate() {
    return date;
  }

  @NotNull
  public String getDescription() {
    return description;
  }

  /** Files touched by the changeset. */
  @NotNull
  public List<String> getChanges() {
    return changes;
  }

  @NotNull
  public String getShortId() {
    // Example: rev 5 with changeset "0123456789abcdef…" gives "5:0123456789ab". Math.min keeps an
    // id shorter than twelve characters from throwing.
    return rev + ":" + changeset.substring(0, Math.min(12, changeset.length()));
  }

  @Override
  public String toString() {
    // Uses the whole description with all its lines, unlike the one-line summary in the revision
    // list.
    return getShortId() + " [" + branch + "] " + description;
  }
}
