package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works on one branch, tag or commit selected in the branches sidebar.
 */
public interface RefActionHandler {
  /**
   * base is optional; implementations must cope with null.
   */
  void handle(@NotNull RefTarget ref, @Nullable RefTarget base, @NotNull JobRunner runner, @NotNull FilterContext filterContext);
}
