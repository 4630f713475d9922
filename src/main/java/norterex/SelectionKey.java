/*
 * Keys a repository by its absolute root directory, so that equal roots give equal keys in hash
 * maps and sets, and toString shows that path.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a repository (its root directory) in registries and selections.
 */
public final class SelectionKey {

  private final File root;

  public SelectionKey(@NotNull File root) {
    // The path is made absolute so relative and absolute forms of one folder match, but "." and
    // ".." parts are not resolved.
    this.root = root.getAbsoluteFile();
  }

  @NotNull
  public File getRoot() {
    return root;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SelectionKey && ((SelectionKey)obj).root.equals(root);
  }

  @Override
  public int hashCode() {
    return root.hashCode();
  }

  @Override
  public String toString() {
    return root.getPath();
  }
}
