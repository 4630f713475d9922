/*
 * Row of the commit list whose fields are all final. It pairs a commit with the path shown for it,
 * the ref it was listed under, its date group and two flags. The constructor rejects a null path,
 * commit, ref or dateGroup with IllegalArgumentException, so the getters' null checks only back
 * the @NotNull contract. RewriteCommitsController.createRows builds these rows, and its
 * getRewriteBlocker reads the two flags to decide whether a row may be rewritten.
 */
package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

final class CommitRow implements ListRow {

  private final String path;
  private final CommitInfo commit;
  /**
   * The ref the row was listed under; getRepository returns its repository.
   */
  private final RefDescriptor ref;
  private final DateGroup dateGroup;
  /**
   * True when the commit is among the ref's outgoing commits; getRewriteBlocker marks a tip row
   * without it as PUSHED.
   */
  private final boolean outgoing;

  /**
   * True when the commit lies in the leading run of non-merge commits of the ref's list; any other
   * row is BLOCKED.
   */
  private final boolean isTip;

  public CommitRow(@NotNull String path, @NotNull CommitInfo commit, @NotNull RefDescriptor ref, @NotNull DateGroup dateGroup, boolean outgoing, boolean isTip) {
    if (path == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (commit == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (ref == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (dateGroup == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      this.path = path;
      this.commit = commit;
      this.ref = ref;
      this.dateGroup = dateGroup;
      this.outgoing = outgoing;

      this.isTip = isTip;
    }
  }

  public String getTitle() {
    return this.commit.getSubject();
  }

  @NotNull
  public String getHash() {
    String hash = this.commit.getId().getName();
    if (hash == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return hash;
    }
  }

  @NotNull
  public LocalRepository getRepository() {
    RefDescriptor descriptor = this.ref;
    if (descriptor == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return descriptor.getRepository();
    }
  }

  /**
   * Returns the commit's ID wrapped by SelectionModel.of, the form that selection and rewrite
   * operations compare against.
   */
  public SelectionModel getCommitId() {
    return SelectionModel.of(this.commit.getId());
  }

  @NotNull
  public String getPath() {
    String path = this.path;
    if (path == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return path;
    }
  }

  @NotNull
  public CommitInfo getCommit() {
    CommitInfo info = this.commit;
    if (info == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return info;
    }
  }

  public Date getDate() {
    return this.commit.getDate();
  }

  @NotNull
  public DateGroup getDateGroup() {
    DateGroup group = this.dateGroup;
    if (group == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return group;
    }
  }

  public boolean isOutgoing() {
    return this.outgoing;
  }

  public boolean isTip() {
    return this.isTip;
  }
}
