package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An immutable set of selected items.
 */
public final class SelectionSet {
  /**
   * Shared instance; of returns it for empty input, so test isEmpty rather than identity.
   */
  public static final SelectionSet EMPTY = new SelectionSet(Collections.emptySet());

  private final Set items;

  private SelectionSet(@NotNull Set items) {
    this.items = items;
  }

  @NotNull
  public static SelectionSet of(@NotNull Collection items) {
    // Copied into a LinkedHashSet: duplicates dropped, first order kept, later changes to items
    // not seen.
    return items.isEmpty() ? EMPTY : new SelectionSet(Collections.unmodifiableSet(new LinkedHashSet(items)));
  }

  @NotNull
  public static SelectionSet single(@NotNull Object item) {
    // No copy needed: the singleton is already immutable.
    return new SelectionSet(Collections.singleton(item));
  }

  /**
   * The keys among {@code keys} whose URL (NodeKey) or text is listed in {@code stored}, the form written by
   * {@link #toStored}. A null or empty text gives EMPTY.
   */
  @NotNull
  public static SelectionSet parse(String stored, @NotNull Collection keys) {
    if (stored == null || stored.isEmpty()) {
      return EMPTY;
    }
    // Stored lines matching no key are dropped; duplicate lines count once.
    final Set<String> names = new java.util.HashSet<>(java.util.Arrays.asList(stored.split("\n")));
    final Set result = new LinkedHashSet();
    for (Object key : keys) {
      // NodeKeys match by URL, other keys by their text, the same form toStored writes.
      if (names.contains(key instanceof NodeKey ? ((NodeKey) key).getUrl() : String.valueOf(key))) {
        result.add(key);
      }
    }
    return of(result);
  }

  /**
   * The stored form of a selection: one URL (NodeKey) or text per line, sorted.
   */
  @NotNull
  public static String toStored(@NotNull SelectionSet selection) {
    final java.util.List<String> names = new java.util.ArrayList<>();
    for (Object item : selection.items) {
      names.add(item instanceof NodeKey ? ((NodeKey) item).getUrl() : String.valueOf(item));
    }
    // Sorted so equal selections store the same text, whatever their order.
    java.util.Collections.sort(names);
    return String.join("\n", names);
  }

  @NotNull
  public Set getItems() {
    return items;
  }

  public boolean contains(Object item) {
    return items.contains(item);
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SelectionSet && ((SelectionSet) obj).items.equals(items);
  }

  @Override
  public int hashCode() {
    return items.hashCode();
  }

  @Override
  public String toString() {
    return items.toString();
  }
}
