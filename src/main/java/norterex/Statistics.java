package norterex;

import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Usage counters of the running program, e.g. how often the tray icon was clicked. Thread-safe.
 */
public final class Statistics {

  private final Map<String, Integer> counts = new TreeMap<>();

  public synchronized void increment(@NotNull String key) {
    // merge starts a missing key at 1 and adds 1 after that, e.g. two calls give 2.
    counts.merge(key, 1, Integer::sum);
  }

  public synchronized int getCount(@NotNull String key) {
    return counts.getOrDefault(key, 0);
  }

  /**
   * A sorted copy of all counters.
   */
  @NotNull
  public synchronized Map<String, Integer> getCounts() {
    return new TreeMap<>(counts);
  }
}
