package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The log the roots belong to: gives the loaded state and takes the commits to walk from.
 */
public interface LogRootHost {
  /**
   * Invalid until the refs are loaded; check isValid before using the view.
   */
  @NotNull
  LogRootState getState();

  /**
   * Shows the history reachable from {@code commits} (CommitInfo, the tips of the chosen roots).
   */
  void update(@NotNull List commits, boolean lostHeads, boolean insignificantMerges, boolean groupByBranch);
}
