package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Marks one command of the tree as running while it runs. Used on the user interface thread.
 */
final class CommandTracker {

  private final CommandTree tree;
  private final boolean select;
  private CommandEntry current;

  /**
   * @param select whether the current command also gets selected
   */
  CommandTracker(@NotNull CommandTree tree, boolean select) {
    this.tree = tree;
    this.select = select;
  }

  /**
   * Marks the command as running, or ends the mark with null.
   */
  void setCurrent(@Nullable CommandEntry entry) {
    // On a disposed tree the call does nothing, and current keeps its old value.
    if (tree.isDisposed()) {
      return;
    }
    final CommandEntry previous = current;
    current = entry;
    // Setting the same entry again keeps its mark and only refreshes its row.
    if (previous != null && previous != entry) {
      tree.setRunning(previous, false);
      tree.refreshItem(previous);
    }
    if (entry != null) {
      tree.setRunning(entry, true);
      tree.refreshItem(entry);
      if (select) {
        tree.select(entry);
      }
    }
  }
}
