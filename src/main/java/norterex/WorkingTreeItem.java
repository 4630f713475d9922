package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One directory found by a {@link StatusWalker}: a plain directory, an ignored one, or the root
 * of a repository of its own.
 */
public final class WorkingTreeItem {
  private final RefConstants path;
  private final DirectoryKinds kind;

  public WorkingTreeItem(@NotNull RefConstants path, @NotNull DirectoryKinds kind) {
    this.path = path;
    this.kind = kind;
  }

  @NotNull
  public RefConstants getPath() {
    return path;
  }

  @NotNull
  public DirectoryKinds getKind() {
    return kind;
  }

  @Override
  public String toString() {
    return path + " (" + kind + ")";
  }
}
