package norterex;

import java.io.File;
import java.io.IOException;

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
    // isDirectory() follows links, so without the link check a link to a folder would have the
    // folder's contents deleted.
    if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath())) {
      final File[] children = file.listFiles();
      // listFiles() gives null on an I/O error; the delete below then fails on a non-empty folder
      // and the result is false.
      if (children != null) {
        for (File child : children) {
          // &= keeps deleting the other children after one fails, so as much as possible is
          // removed.
          deleted &= delete(child);
        }
      }
    }
    if (file.delete()) {
      return deleted;
    }
    // A missing file counts as deleted. exists() follows links and is false for a dangling link,
    // so the extra check keeps such a link from counting as gone.
    return deleted && !file.exists() && !java.nio.file.Files.isSymbolicLink(file.toPath());
  }

  /**
   * Creates the folder and its missing parents.
   */
  public static void mkdirs(@NotNull File dir) throws IOException {
    // mkdirs() also returns false when the folder already exists, so only a path that is still no
    // folder is an error.
    if (!dir.mkdirs() && !dir.isDirectory()) {
      throw new IOException("Could not create " + dir);
    }
  }

  /**
   * Copies the file's content and modification time, replacing the target.
   */
  public static void copy(@NotNull java.io.InputStream in, @NotNull java.io.OutputStream out) throws IOException {
    // Neither stream is closed here; the caller owns both.
    in.transferTo(out);
  }

  /**
   * REPLACE_EXISTING overwrites the target, and COPY_ATTRIBUTES carries over the modification
   * time.
   */
  public static void copy(@NotNull File source, @NotNull File target) throws IOException {
    java.nio.file.Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                             java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
  }

  /**
   * Renames the file, trying again for up to the given milliseconds while another process holds it.
   */
  public static boolean rename(@NotNull File source, @NotNull File target, int waitMillis) {
    // The deadline is taken once: with waitMillis 0 there is exactly one try.
    final long end = System.currentTimeMillis() + waitMillis;
    // Each failed try pauses before the next until the deadline passes; the result is then false.
    while (!source.renameTo(target)) {
      if (System.currentTimeMillis() >= end) {
        return false;
      }
      Threads.sleep(0.01);
    }
    return true;
  }

  /**
   * The entries of the folder, sorted by name; with recursive also those of its sub-folders.
   */
  @NotNull
  public static java.util.List<File> listFiles(@NotNull File dir, boolean recursive) {
    final java.util.List<File> files = new java.util.ArrayList<>();
    final File[] children = dir.listFiles();
    if (children != null) {
      // Sorted by File order, which compares whole paths (case-sensitive or not, as the platform's
      // file system is).
      java.util.Arrays.sort(children);
      for (File child : children) {
        files.add(child);
        if (recursive && child.isDirectory()) {
          // Depth first: a folder is followed at once by its own entries, e.g. a, a/x, b.
          files.addAll(listFiles(child, true));
        }
      }
    }
    // Empty when the folder is missing, is no folder, or cannot be read.
    return files;
  }
}
