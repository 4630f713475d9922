package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which refs a filtered ref tree view shows ({@link RefTreeView#setFiltered}); groups left empty are hidden.
 */
public interface RefFilter {
  /**
   * Shows every ref.
   */
  RefFilter ALL = ref -> true;

  /**
   * Called for each ref; a group whose refs are all rejected is hidden.
   */
  boolean accept(@NotNull Timestamped ref);
}
