package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The index side of a file for a {@link StatusPredicate}.
 */
public interface IndexEntry {
  /**
   * The index state of the file the predicate looks at.
   */
  @NotNull
  RefTypeSets getState();
}
