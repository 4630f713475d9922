package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives what a {@link StatusWalker} finds.
 */
public interface StatusListener {
  /**
   * A file with its index and working-tree states (changed or not).
   */
  void onIndexChange(@NotNull IndexChange change);

  /**
   * A directory of the working tree. mode says whether the walk goes on below it.
   */
  void onWorkingTreeItem(@NotNull DirectoryEntry item, @NotNull RefMode mode);

  /**
   * A text for the progress display while the directory is walked, or null.
   */
  @Nullable
  String describe(@NotNull RefConstants path);

  /**
   * Checked before each entry of a walk. True ends the walk, and StatusWalker.walk then returns
   * false.
   */
  boolean isCancelled();
}
