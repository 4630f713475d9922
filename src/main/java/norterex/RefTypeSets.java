package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a file in the index compared with HEAD (what is staged). A file without index
 * (e.g. in a Mercurial repository) has no such state (null).
 */
public enum RefTypeSets implements IndexEntry {
  /** Index and HEAD agree. */
  UNCHANGED("Unchanged", 5),
  /** Unresolved merge conflict: the index holds several stages. */
  UNMERGED("Conflict", 0),
  /** New in the index, not in HEAD. */
  ADDED("Added", 1),
  /** Content or mode in the index differs from HEAD. */
  MODIFIED("Modified", 2),
  /** Moved in the index (the old path removed, the same content added under the new one). */
  RENAMED("Renamed", 3),
  /** In HEAD, removed from the index. */
  REMOVED("Removed", 4);

  private final String label;
  private final int sortOrder;

  RefTypeSets(@NotNull String label, int sortOrder) {
    this.label = label;
    // The sort order is independent of declaration order: UNMERGED is 0 and UNCHANGED is 5,
    // although UNCHANGED is declared first.
    this.sortOrder = sortOrder;
  }

  /**
   * The position in a list sorted by state: conflicts first, unchanged last.
   */
  public int getSortOrder() {
    return sortOrder;
  }

  /**
   * An index state is its own index entry for a {@link StatusPredicate}.
   */
  @NotNull
  @Override
  public RefTypeSets getState() {
    return this;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * True for states that "git commit" would record: added, modified, renamed and removed.
   */
  public static boolean isStaged(@Nullable RefTypeSets state) {
    // Null, UNCHANGED and UNMERGED count as not staged.
    return state == ADDED || state == MODIFIED || state == RENAMED || state == REMOVED;
  }

  @NotNull
  public static Set<RefTypeSets> of(@NotNull RefTypeSets... states) {
    if (states.length == 0) {
      // No arguments give the shared immutable empty set, not an EnumSet.
      return Collections.emptySet();
    }
    final Set<RefTypeSets> set = EnumSet.noneOf(RefTypeSets.class);
    // Duplicates collapse, and the set iterates in declaration order, not argument order.
    Collections.addAll(set, states);
    return Collections.unmodifiableSet(set);
  }

  /**
   * The index state of a {@link StatusScanner} result.
   */
  @NotNull
  public static RefTypeSets of(@NotNull IndexState state) {
    // Any other IndexState value maps to UNCHANGED, so this method never returns RENAMED.
    switch (state) {
      case ADDED:
        return ADDED;
      case MODIFIED:
        return MODIFIED;
      case REMOVED:
        return REMOVED;
      case UNMERGED:
        return UNMERGED;
      default:
        return UNCHANGED;
    }
  }
}
