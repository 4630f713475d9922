package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The compare state of one file: the window that shows its compare, while one is open.
 */
public final class CompareContext {
  /**
   * Null while no compare window is open for the file.
   */
  CompareWindow window;

  /**
   * The file is not kept.
   */
  CompareContext(@NotNull FileReference file) {
  }
}
