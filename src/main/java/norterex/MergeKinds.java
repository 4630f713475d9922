package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The states "hg resolve --list" reports for a file of a merge: merged (R) or still in conflict (U).
 */
public enum MergeKinds {
  MERGED, CONFLICT;

  @NotNull
  public static Set<MergeKinds> of(@NotNull MergeKinds... kinds) {
    // EnumSet drops duplicates and keeps declaration order. With no arguments the set is empty.
    final Set<MergeKinds> set = EnumSet.noneOf(MergeKinds.class);
    set.addAll(java.util.Arrays.asList(kinds));
    return set;
  }
}
