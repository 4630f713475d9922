package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives what a {@link StatusScanner} finds.
 */
public interface ScanCallback {
  /**
   * Called for every file of the scanned range, changed or not.
   */
  void onEntry(@NotNull FileEntry entry);

  /**
   * Called for every directory of the scanned range. mode says whether the scan goes on below it
   * ({@link RefMode#RECURSIVE}) or not ({@link RefMode#DIRECTORY}, e.g. for ignored directories
   * and repositories of their own).
   */
  void onDirectory(@NotNull DirectoryEntry directory, @NotNull RefMode mode);

  /**
   * A text for the progress display while the given directory is scanned, or null for none.
   */
  @Nullable
  String getLabel(@NotNull RefConstants path);

  /**
   * Polled between entries; true stops the scan.
   */
  boolean isCancelled();
}
