package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The part of the working tree a {@link StatusScanner} covers: one path, with or without everything
 * below it.
 */
public final class ScanFilter {
  private final RefSpec spec;

  /**
   * Private, so instances come only from of(). The path and recursion are read from the spec on
   * each call.
   */
  private ScanFilter(@NotNull RefSpec spec) {
    this.spec = spec;
  }

  @NotNull
  public static ScanFilter of(@NotNull RefSpec spec) {
    return new ScanFilter(spec);
  }

  @NotNull
  public RefConstants getPath() {
    return spec.getPath();
  }

  /**
   * True when the scan goes into all subdirectories, false when it lists only the direct entries
   * of {@link #getPath()}.
   */
  public boolean isRecursive() {
    return spec.getMode().isRecursive();
  }

  @Override
  public String toString() {
    return spec.toString();
  }
}
