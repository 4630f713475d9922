package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * An ordered list of items with listeners told after each change. Thread-safe; listeners run on
 * the thread that made the change.
 */
public class ItemModel<T> {

  private final List<T> items = new ArrayList<>();
  /**
   * Copy-on-write lets listeners be added or removed while a notification iterates over them.
   */
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

  /**
   * The items of the collection as a set, in their order.
   */
  @NotNull
  public static Set toSet(@NotNull Collection items) {
    // Duplicates keep only their first position.
    return new LinkedHashSet(items);
  }

  public void add(@NotNull T item) {
    synchronized (items) {
      items.add(item);
    }
    // Listeners run after the lock is released, so a slow listener does not hold up other threads
    // using the model.
    fireChanged();
  }

  public void remove(@NotNull T item) {
    final boolean removed;
    synchronized (items) {
      removed = items.remove(item);
    }
    // Removing an absent item changes nothing and notifies no one.
    if (removed) {
      fireChanged();
    }
  }

  public void clear() {
    synchronized (items) {
      // Clearing an empty model does not notify.
      if (items.isEmpty()) {
        return;
      }
      items.clear();
    }
    fireChanged();
  }

  /**
   * A copy of the items, in order.
   */
  @NotNull
  public List<T> getItems() {
    synchronized (items) {
      return new ArrayList<>(items);
    }
  }

  public boolean contains(@NotNull T item) {
    synchronized (items) {
      return items.contains(item);
    }
  }

  public boolean isEmpty() {
    synchronized (items) {
      return items.isEmpty();
    }
  }

  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull Runnable listener) {
    listeners.remove(listener);
  }

  protected void fireChanged() {
    for (Runnable listener : listeners) {
      listener.run();
    }
  }
}
