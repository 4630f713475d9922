package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Set helpers.
 */
public final class Sets {
  private Sets() {
  }

  /**
   * A new set of the elements, in their order.
   */
  @NotNull
  public static Set of(@NotNull Collection elements) {
    // Duplicates dropped, first occurrence order kept; always a new mutable set.
    return new LinkedHashSet(elements);
  }
}
