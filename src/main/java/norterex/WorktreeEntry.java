package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The working-tree side of a file for a {@link StatusPredicate}.
 */
public interface WorktreeEntry {
  /**
   * Never null. Callers use the state without checking.
   */
  @NotNull
  RefNameSets getState();
}
