/*
 * Keeps an ordered list of revisions, the one shown, and a stack of earlier shown ones for going
 * back. Each change of the shown revision or of the list runs the listeners on the calling thread.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The revisions a window can show, newest first, the one it shows, and the ones it showed before.
 */
public class CommitNavigator {
  private final List<Revision> items = new ArrayList<>();
  private final Deque<Revision> visited = new ArrayDeque<>();
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
  private Revision selected;

  public void setItems(@NotNull List<? extends Revision> revisions) {
    items.clear();
    items.addAll(revisions);
    // Replacing the items drops the back history and shows the first item, or nothing when the
    // list is empty.
    visited.clear();
    selected = items.isEmpty() ? null : items.get(0);
    fireChanged();
  }

  @NotNull
  public List<Revision> getItems() {
    return items;
  }

  @Nullable
  public Revision getSelectedItem() {
    return selected;
  }

  public int getSelectedIndex() {
    return items.indexOf(selected);
  }

  /**
   * Shows the revision; undoGoTo comes back to the one shown before.
   */
  public void select(@NotNull Revision revision) {
    // Choosing the shown revision again, or one not in the list, changes nothing and records no
    // history.
    if (revision != selected && items.contains(revision)) {
      if (selected != null) {
        visited.push(selected);
      }
      selected = revision;
      fireChanged();
    }
  }

  public void selectIndex(int index) {
    if (index >= 0 && index < items.size()) {
      select(items.get(index));
    }
  }

  public boolean canUndoGoTo() {
    return !visited.isEmpty();
  }

  public void undoGoTo() {
    if (!visited.isEmpty()) {
      // Going back does not push the current revision, so history only shrinks here. For example,
      // after showing A, then B, then C, two undos return to B and then A.
      selected = visited.pop();
      fireChanged();
    }
  }

  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  private void fireChanged() {
    listeners.forEach(Runnable::run);
  }
}
