package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of the working tree together with how far below it a request reaches.
 */
public final class RefSpec {
  private final RefConstants path;
  private final RefMode mode;

  public RefSpec(@NotNull RefConstants path, @NotNull RefMode mode) {
    this.path = path;
    this.mode = mode;
  }

  @NotNull
  public RefConstants getPath() {
    return path;
  }

  @NotNull
  public RefMode getMode() {
    return mode;
  }

  @Override
  public String toString() {
    // For example "<root> (DIRECTORY)" for the root path.
    return (path.isRoot() ? "<root>" : path.toString()) + " (" + mode + ")";
  }
}
