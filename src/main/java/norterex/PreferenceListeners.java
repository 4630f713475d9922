/*
 * Maps each listener to one key and notifies only the listeners registered for a changed key.
 */
package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Who is told when a preference changes, by key.
 */
public final class PreferenceListeners {
  private final Map<PreferenceListener, String> listeners = new ConcurrentHashMap<>();

  public void addListener(@NotNull String key, @NotNull PreferenceListener listener) {
    // The listener itself is the map key, so adding it again replaces its earlier key rather than
    // registering it twice.
    listeners.put(listener, key);
  }

  public void removeListener(@NotNull PreferenceListener listener) {
    listeners.remove(listener);
  }

  public void fireChanged(@NotNull String key) {
    listeners.forEach((listener, listenerKey) -> {
      if (listenerKey.equals(key)) {
        listener.preferenceChanged(key);
      }
    });
  }
}
