/*
 * Keeps listeners per setting key and runs those of a key when it changes; any thread may add,
 * remove or fire.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tells listeners that a setting (by key) changed.
 */
public final class Theme {
  /**
   * Several listeners per key, in adding order; one added twice runs twice and is removed one
   * occurrence at a time.
   */
  private final Map<String, List<Runnable>> listeners = new HashMap<>();

  public synchronized void addListener(@NotNull String key, @NotNull Runnable listener) {
    listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
  }

  public synchronized void removeListener(@NotNull String key, @NotNull Runnable listener) {
    final List<Runnable> list = listeners.get(key);
    if (list != null) {
      list.remove(listener);
    }
  }

  public void fireChanged(@NotNull String key) {
    final List<Runnable> list;
    // Copies under the lock and runs listeners outside it, so a listener may add or remove
    // listeners; an unknown key runs nothing.
    synchronized (this) {
      list = new ArrayList<>(listeners.getOrDefault(key, new ArrayList<>()));
    }
    for (Runnable listener : list) {
      listener.run();
    }
  }
}
