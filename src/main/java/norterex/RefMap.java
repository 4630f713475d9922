package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Refs (RefLink keys) with their states, searchable both ways.
 */
final class RefMap {
  private final Map<Object, Object> map = new LinkedHashMap<>();

  void clear() {
    map.clear();
  }

  void put(Object key, Object value) {
    map.put(key, value);
  }

  Set keySet() {
    return map.keySet();
  }

  @Nullable
  Object get(Object key) {
    return map.get(key);
  }

  /**
   * @return the first key mapped to the value, or null
   */
  @Nullable
  Object getKey(Object value) {
    // A linear scan in insertion order; when several keys share the value, the earliest put wins.
    for (Map.Entry<Object, Object> entry : map.entrySet()) {
      if (Compare.equal(entry.getValue(), value)) {
        return entry.getKey();
      }
    }
    return null;
  }
}
