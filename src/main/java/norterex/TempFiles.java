package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

public final class TempFiles {
  private TempFiles() {
  }

  /**
   * A new file named name plus suffix in a new temp folder whose name starts with prefix, so that
   * tools show the file's own name; both go when the program ends.
   */
  @NotNull
  public static File create(@NotNull String prefix, @NotNull String suffix, @NotNull String name) throws IOException {
    final File dir = Files.createTempDirectory(prefix).toFile();
    // Registered before the file: deleteOnExit runs in reverse order, so the file goes first and
    // the then empty folder after.
    dir.deleteOnExit();
    final File file = new File(dir, (name.isEmpty() ? "file" : name) + suffix);
    Files.createFile(file.toPath());
    file.deleteOnExit();
    return file;
  }
}
