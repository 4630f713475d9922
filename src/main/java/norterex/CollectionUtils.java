package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Small collection helpers.
 */
final class CollectionUtils {
  private CollectionUtils() {
  }

  /**
   * @return the elements of all collections, in order
   */
  @NotNull
  static List concat(@NotNull Collection[] collections) {
    // Elements come in array order, then collection order, and duplicates are kept.
    List result = new ArrayList();
    for (Collection collection : collections) {
      result.addAll(collection);
    }
    return result;
  }

  /**
   * A sorted copy of the collection.
   */
  @NotNull
  static List sorted(@NotNull Collection collection, @NotNull Comparator comparator) {
    // Copied first so the caller's collection stays as it was. List.sort is stable, so equal
    // elements keep their order.
    List result = new ArrayList(collection);
    result.sort(comparator);
    return result;
  }

  /**
   * @return the last element, or null for an empty list
   */
  static Object getLast(@NotNull List list) {
    // A null last element also gives null, just like an empty list.
    return list.isEmpty() ? null : list.get(list.size() - 1);
  }
}
