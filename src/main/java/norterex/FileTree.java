package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The file tree of a window, whose selection a finished clone resets.
 */
public interface FileTree {
  void setSelection(@NotNull Set selection);

  /**
   * Selects the one file (its path as id).
   */
  default void select(@NotNull RevisionId file) {
    // Wraps the one id in a one-element set, so any earlier selection is replaced.
    setSelection(java.util.Collections.singleton(file));
  }
}
