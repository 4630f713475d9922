package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The license file in the settings directory as the GUI shows it (for example to whom the program
 * is licensed). It is read again whenever the file has changed. The one installed by
 * LicenseSourceSetup is available through {@link #getInstalled()}.
 */
public final class LicenseSource {

  /**
   * Volatile, so a source installed on one thread is seen by the others.
   */
  private static volatile LicenseSource installed;

  private final File file;
  /**
   * MIN_VALUE matches no stamp, so the first call to getProperties always reads.
   */
  private long readStamp = Long.MIN_VALUE;
  private LicenseProperties properties = LicenseProperties.empty();

  private LicenseSource(@NotNull File file) {
    this.file = file;
  }

  @NotNull
  public static LicenseSource create(@NotNull File settingsDir) {
    return new LicenseSource(new File(settingsDir, LicenseStore.LICENSE_FILE));
  }

  @Nullable
  public static LicenseSource getInstalled() {
    return installed;
  }

  static void install(@NotNull LicenseSource source) {
    installed = source;
  }

  @NotNull
  public File getFile() {
    return file;
  }

  /**
   * The entries of the license file; empty when there is none or it cannot be read.
   */
  @NotNull
  public synchronized LicenseProperties getProperties() {
    // -1 marks a missing file, which is then not read at all.
    final long stamp = file.isFile() ? file.lastModified() ^ file.length() : -1;
    // The file is read again only when its size or modification time changes the stamp; a failed
    // read is not retried before then.
    if (stamp != readStamp) {
      readStamp = stamp;
      try {
        properties = stamp == -1 ? LicenseProperties.empty() : LicenseProperties.read(file);
      }
      catch (IOException e) {
        properties = LicenseProperties.empty();
      }
    }
    return properties;
  }
}
