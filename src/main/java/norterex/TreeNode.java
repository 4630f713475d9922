package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A background loader of a tree's content; it hands its result to a {@link TreeDelegate} on the GUI thread.
 */
public interface TreeNode {
  String getTitle();

  /**
   * Runs on a background thread and should stop early once cancelCheck says so.
   */
  void run(@NotNull CancelCheck cancelCheck);
}
