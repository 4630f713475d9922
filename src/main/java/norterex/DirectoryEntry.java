package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A directory met during a working tree scan.
 */
public final class DirectoryEntry {
  /**
   * Relative to the scanned repository's root, not absolute.
   */
  private final RefConstants path;
  private final DirectoryKinds kind;

  public DirectoryEntry(@NotNull RefConstants path, @NotNull DirectoryKinds kind) {
    this.path = path;
    this.kind = kind;
  }

  /**
   * The path relative to the root of the scanned repository.
   */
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
    // For the log: for example, a submodule shows as its path, then " [SUBMODULE]".
    return path + " [" + kind + "]";
  }
}
