package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File system checks of the SVN operations.
 */
final class FileOps {
  private FileOps() {
  }

  static boolean setWritable(@NotNull File file, boolean writable) {
    return file.setWritable(writable);
  }

  static boolean isWritable(@NotNull File file) {
    return Files.isWritable(file.toPath());
  }

  /**
   * Creates the (missing) file and renames it to the name in its directory: false if a file
   * answers to that name already, or the rename fails.
   */
  static boolean canRenameTo(@NotNull File file, @NotNull String name) throws IOException {
    final File target = new File(file.getParentFile(), name);
    // Each step runs only if the one before succeeded; after success the renamed file stays on
    // disk under the new name.
    return !target.exists() && file.createNewFile() && file.renameTo(target);
  }

  /**
   * The file's name as the file system stores it, or the fallback if it can't be read.
   */
  @Nullable
  static String canonicalName(@NotNull File file, @Nullable String fallback) {
    try {
      return file.getCanonicalFile().getName();
    }
    catch (IOException e) {
      // An I/O error while resolving gives the fallback, which may be null.
      return fallback;
    }
  }
}
