/*
 * An immutable tag reference that pairs a name with the commit it points to. It always reports
 * itself as a tag, never as a branch, and prints as its name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An Hg tag and its changeset.
 */
public final class TagRef implements RefInfo {
  private final RefKey id;
  private final CommitInfo commit;

  public TagRef(@NotNull String name, @NotNull CommitInfo commit) {
    this.id = new RefKey(name);
    this.commit = commit;
  }

  @NotNull
  @Override
  public RefKey getId() {
    return id;
  }

  @Override
  public boolean isBranch() {
    return false;
  }

  @Override
  public boolean isTag() {
    return true;
  }

  @NotNull
  @Override
  public CommitInfo getCommit() {
    return commit;
  }

  @Override
  public String toString() {
    return id.getName();
  }
}
