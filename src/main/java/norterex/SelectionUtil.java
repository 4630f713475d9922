package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Keys of selected log items, to compare selections.
 */
final class SelectionUtil {

  private SelectionUtil() {
  }

  /** The changeset ids of the rows, else the items' names. */
  @NotNull
  static Set toKeys(@NotNull Collection selection) {
    // Insertion order kept; equal keys count once.
    final Set<String> keys = new LinkedHashSet<>();
    for (Object item : selection) {
      // Entries without a revision fall to the next test; other items are skipped, so keys may be
      // fewer.
      if (item instanceof HgLogEntry && ((HgLogEntry)item).getRevision() != null) {
        keys.add(((HgLogEntry)item).getRevision().getChangeset());
      }
      else if (item instanceof ListItem) {
        keys.add(((ListItem)item).getName());
      }
    }
    return keys;
  }
}
