package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * File system helpers.
 */
public final class FileUtils {
  private FileUtils() {
  }

  /**
   * Deletes a file, or a directory with everything below it. Symbolic links are removed, never
   * followed. Returns false when something could not be deleted; a missing file counts as deleted.
   */
  public static boolean delete(@NotNull File file) {
    boolean deleted = true;
    if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath())) {
      final File[] children = file.listFiles();
      if (children != null) {
        for (File child : children) {
          deleted &= delete(child);
        }
      }
    }
    if (file.delete()) {
      return deleted;
    }
    return deleted && !file.exists() && !java.nio.file.Files.isSymbolicLink(file.toPath());
  }
}
