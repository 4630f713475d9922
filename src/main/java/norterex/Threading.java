package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * How the program accesses the file system, kept in settings.xml as "threading.fileSystemMode".
 */
public final class Threading {

  static final String FILE_SYSTEM_MODE = "threading.fileSystemMode";

  /**
   * AUTO lets JGit detect the platform's file system support; JAVA uses plain Java file access
   * only, without external helpers.
   */
  public enum FileSystemMode {
    AUTO,
    JAVA
  }

  private final Properties properties;

  Threading(@NotNull Properties properties) {
    this.properties = properties;
  }

  /**
   * @return the stored mode; AUTO when none or an unknown one is stored
   */
  @NotNull
  public FileSystemMode getFileSystemMode() {
    final String value = properties.getProperty(FILE_SYSTEM_MODE);
    for (FileSystemMode mode : FileSystemMode.values()) {
      // Matched ignoring case, since the setter stores lowercase names; a null value matches no
      // mode.
      if (mode.name().equalsIgnoreCase(value)) {
        return mode;
      }
    }
    return FileSystemMode.AUTO;
  }

  public void setFileSystemMode(@NotNull FileSystemMode mode) {
    // Lowercased with the root locale so the stored value never depends on the user's locale (e.g.
    // Turkish i).
    properties.setProperty(FILE_SYSTEM_MODE, mode.name().toLowerCase(java.util.Locale.ROOT));
  }
}
