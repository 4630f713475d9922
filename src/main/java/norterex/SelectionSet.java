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
  public static final SelectionSet EMPTY = new SelectionSet(Collections.emptySet());

  private final Set items;

  private SelectionSet(@NotNull Set items) {
    this.items = items;
  }

  @NotNull
  public static SelectionSet of(@NotNull Collection items) {
    return items.isEmpty() ? EMPTY : new SelectionSet(Collections.unmodifiableSet(new LinkedHashSet(items)));
  }

  @NotNull
  public static SelectionSet single(@NotNull Object item) {
    return new SelectionSet(Collections.singleton(item));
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
