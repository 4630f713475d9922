package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The change a Mercurial working copy stands on.
 */
public final class RepositoryNode {
  private final ChangeKind kind;

  RepositoryNode(@NotNull ChangeKind kind) {
    this.kind = kind;
  }

  @NotNull
  public ChangeKind getKind() {
    return kind;
  }
}
