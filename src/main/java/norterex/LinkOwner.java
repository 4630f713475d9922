package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A view that can move to a commit or ref named in a link.
 */
interface LinkOwner {
  /**
   * Called with the commit id taken from a link; the view moves to that commit.
   */
  void selectCommit(@NotNull String sha);

  void selectRef(@NotNull String refName);
}
