package norterex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;

import org.jetbrains.annotations.NotNull;

/**
 * Paths of a Git working tree.
 */
public final class GitPaths {
  private GitPaths() {
  }

  /**
   * Whether the path belongs in the index: it lies in the working tree below the root and exists
   * (a symbolic link counts, wherever it points); a missing file is one to remove from the index.
   */
  public static boolean isIndexed(@NotNull File path, @NotNull File root) {
    // A relative path is taken against the root.
    final File file = path.isAbsolute() ? path : new File(root, path.getPath());
    // Normalizing drops "..", so "a/../../x" falls outside the root; NOFOLLOW_LINKS counts a
    // dangling link as existing.
    return file.toPath().normalize().startsWith(root.toPath()) && Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS);
  }
}
