package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told by a {@link StatusScanner} which directory it is scanning.
 */
public interface ScanProgress {
  /** Reports nowhere. */
  ScanProgress NONE = new ScanProgress() {
    // Ignores every call, for scans whose progress nobody shows.
    @Override
    public void directoryStarted(@NotNull RefConstants path, @Nullable String label) {
    }
  };

  /**
   * label is the callback's {@link ScanCallback#getLabel} for the directory, possibly null.
   */
  void directoryStarted(@NotNull RefConstants path, @Nullable String label);
}
