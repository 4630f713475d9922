package norterex;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The folders native libraries are looked up in. Each folder added that exists is appended to the
 * system property jna.library.path.
 */
public final class LibraryPath {
  private static final LibraryPath INSTANCE = new LibraryPath();
  private final Set<File> folders = new LinkedHashSet<>();

  public static LibraryPath getInstance() {
    return INSTANCE;
  }

  public synchronized void add(File folder) {
    // Non-directories and folders already added are ignored; the absolute form makes a folder
    // given by a relative path match itself.
    if (!folder.isDirectory() || !folders.add(folder.getAbsoluteFile())) {
      return;
    }
    final StringBuilder path = new StringBuilder();
    for (File each : folders) {
      // The whole property is rebuilt in insertion order, e.g. /a then /b gives "/a:/b" on Unix.
      path.append(path.length() > 0 ? File.pathSeparator : "").append(each.getPath());
    }
    System.setProperty("jna.library.path", path.toString());
  }
}
