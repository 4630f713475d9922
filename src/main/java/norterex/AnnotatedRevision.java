package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * One commit of a file's history in the blame.
 */
public final class AnnotatedRevision implements Revision {
  private final CommitInfo info;

  public AnnotatedRevision(@NotNull CommitInfo info) {
    this.info = info;
  }

  @NotNull
  public CommitInfo getInfo() {
    return info;
  }

  @NotNull
  public SelectionModel getKey() {
    return SelectionModel.of(info.getId());
  }

  @NotNull
  public ObjectId getObjectId() {
    // ObjectId.fromString throws unless the id name is a full 40-digit hex string.
    return ObjectId.fromString(info.getId().getName());
  }

  @NotNull
  public String getAuthor() {
    return info.getAuthor();
  }

  public Date getDate() {
    return info.getAuthorDate();
  }

  /**
   * Always false: every revision of the blame is a commit.
   */
  public boolean isVirtual() {
    return false;
  }

  @NotNull
  @Override
  public String name() {
    // The same text that getObjectId parses.
    return info.getId().getName();
  }
}
