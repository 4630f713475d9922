package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A multimap from keys to sets of values. As a sidebar tree the keys are the groups (null for
 * top-level refs) and the values their refs; keys and values keep their insertion order unless
 * created by {@link #unsorted()}.
 */
public final class RefTree {
  private final Map<Object, Set<Object>> map;
  private final boolean ordered;

  private RefTree(boolean ordered) {
    this.ordered = ordered;
    // Keys follow this flag here; value sets follow the same flag in values().
    this.map = ordered ? new LinkedHashMap<>() : new HashMap<>();
  }

  public static RefTree create() {
    return new RefTree(true);
  }

  public static RefTree sorted() {
    return new RefTree(true);
  }

  public static RefTree unsorted() {
    return new RefTree(false);
  }

  /**
   * Adds the key (a group) with no values yet; an existing key keeps its values.
   */
  public void addRoot(Object key) {
    values(key);
  }

  public void addGroup(Object key) {
    addRoot(key);
  }

  public void add(Object key, Object value) {
    values(key).add(value);
  }

  public void put(Object key, Object value) {
    add(key, value);
  }

  public void putAll(Object key, Collection values) {
    values(key).addAll(values);
  }

  /**
   * The values of the key, empty when the key is absent.
   */
  public Set get(Object key) {
    Set<Object> values = map.get(key);
    // A read-only view of the live set, so later adds to the key show through.
    return values == null ? Collections.emptySet() : Collections.unmodifiableSet(values);
  }

  public Set keySet() {
    return Collections.unmodifiableSet(map.keySet());
  }

  public Set keys() {
    return keySet();
  }

  public boolean contains(Object key) {
    return map.containsKey(key);
  }

  public Set remove(Object key) {
    Set<Object> values = map.remove(key);
    // Unlike get(), this returns the key's own modifiable set, which is no longer part of the
    // tree.
    return values == null ? Collections.emptySet() : values;
  }

  public Set removeAll(Object key) {
    return remove(key);
  }

  public void clear() {
    map.clear();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  private Set<Object> values(Object key) {
    // Creates the key on first use, so adding an empty collection still leaves the key present.
    return map.computeIfAbsent(key, k -> ordered ? new LinkedHashSet<>() : new HashSet<>());
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
