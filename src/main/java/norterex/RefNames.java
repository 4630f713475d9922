package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Short display names for refs of several repositories.
 */
final class RefNames {
  private RefNames() {
  }

  /**
   * Gives each ref its short name; a name shared by several refs is counted in clashes, and those
   * refs show their full name.
   */
  static void computeDisplayNames(@NotNull Set<Ref> refs, @NotNull Map<Ref, String> names, @NotNull Map<String, Integer> clashes) {
    // All names are counted before any is assigned, so every ref in a clash shows its full name,
    // not only the later ones. Counts already in clashes add up.
    for (Ref ref : refs) {
      clashes.merge(ref.getName(), 1, Integer::sum);
    }
    for (Ref ref : refs) {
      // Refs that aren't RefState keep their short name even when it clashes.
      names.put(ref, clashes.get(ref.getName()) > 1 && ref instanceof RefState ? ((RefState)ref).getFullName() : ref.getName());
    }
  }
}
