/*
 * Immutable snapshot of one commit's id, message, author and committer names, emails and dates,
 * and parent ids. It is either built directly or copied from a JGit RevCommit by of, which turns
 * each parent into a CommitId and each ident time into a Date. The accessors only read these
 * fields, and the two text helpers cut the message at its first newline.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the views show of one commit or changeset.
 */
public final class CommitInfo {
  private final CommitId id;
  private final String message;
  private final String author;
  private final String authorEmail;
  private final Date authorDate;
  private final String committer;
  private final String committerEmail;
  private final Date commitDate;
  private final List<CommitId> parents;

  public CommitInfo(@NotNull CommitId id, @NotNull String message, @NotNull String author, @NotNull String authorEmail,
                    @Nullable Date authorDate, @NotNull String committer, @NotNull String committerEmail,
                    @Nullable Date commitDate, @NotNull List<CommitId> parents) {
    this.id = id;
    this.message = message;
    this.author = author;
    this.authorEmail = authorEmail;
    this.authorDate = authorDate;
    this.committer = committer;
    this.committerEmail = committerEmail;
    this.commitDate = commitDate;
    // Copied into a new list before wrapping, so later changes to the caller's list do not reach
    // this object, and callers of getParents cannot modify it.
    this.parents = Collections.unmodifiableList(new ArrayList<>(parents));
  }

  @NotNull
  public static CommitInfo of(@NotNull RevCommit commit) {
    final PersonIdent author = commit.getAuthorIdent();
    final PersonIdent committer = commit.getCommitterIdent();
    final List<CommitId> parents = new ArrayList<>();
    // Parents keep RevCommit order, so index 0 is the first parent, which the commit list's move
    // relies on.
    for (RevCommit parent : commit.getParents()) {
      parents.add(CommitId.of(parent));
    }
    return new CommitInfo(CommitId.of(commit), commit.getFullMessage(),
        author.getName(), author.getEmailAddress(), Date.from(author.getWhenAsInstant()),
        committer.getName(), committer.getEmailAddress(), Date.from(committer.getWhenAsInstant()), parents);
  }

  @NotNull
  public CommitId getId() {
    return id;
  }

  /**
   * The abbreviated id and the first line of the message, e.g. "1a2b3c4 Fix typo".
   */
  @NotNull
  public String getDisplayName() {
    final int end = message.indexOf('\n');
    // For example, id "1a2b3c4d..." and message "Fix typo\n\nDetails" give "1a2b3c4 Fix typo". Ids
    // shorter than 7 characters are kept whole, and the subject is trimmed after the cut.
    return id.getName().substring(0, Math.min(7, id.getName().length())) + " " + (end < 0 ? message : message.substring(0, end)).trim();
  }

  @NotNull
  public CommitId getCommitId() {
    return id;
  }

  @NotNull
  public String getMessage() {
    return message;
  }

  /**
   * The first line of the message.
   */
  @NotNull
  public String getSubject() {
    final int end = message.indexOf('\n');
    // A message without a newline is returned whole, trimmed; an empty message yields "".
    return (end < 0 ? message : message.substring(0, end)).trim();
  }

  @NotNull
  public String getAuthor() {
    return author;
  }

  @NotNull
  public String getAuthorEmail() {
    return authorEmail;
  }

  @Nullable
  public Date getAuthorDate() {
    return authorDate;
  }

  @NotNull
  public String getCommitter() {
    return committer;
  }

  @NotNull
  public String getCommitterEmail() {
    return committerEmail;
  }

  @Nullable
  public Date getCommitDate() {
    return commitDate;
  }

  /**
   * The commit date, the date items are sorted by.
   */
  @Nullable
  public Date getDate() {
    return commitDate;
  }

  @NotNull
  public List<CommitId> getParents() {
    return parents;
  }

  @Override
  public String toString() {
    return id.getName();
  }
}
