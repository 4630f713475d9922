package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the loaded data of a browser tree into groups.
 */
public interface GroupingStrategy<D, G> {
  /**
   * Builds the tree node for one item of loaded data.
   */
  @NotNull
  RefTree createNode(@NotNull D data);

  boolean canSelect(@NotNull G group);

  boolean canExpand(@NotNull G group);
}
