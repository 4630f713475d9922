package norterex;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What state a selected working tree file is in, as the Hg actions tell them apart.
 */
public enum FileKind {
  CHANGED,
  CONFLICT;

  @NotNull
  public static Set<FileKind> of(@NotNull FileKind[] kinds) {
    final Set<FileKind> set = EnumSet.noneOf(FileKind.class);
    // Duplicates collapse; an empty array gives an empty set.
    set.addAll(Arrays.asList(kinds));
    return set;
  }

  @NotNull
  static FileKind of(@NotNull FileStatus status) {
    // Any status other than conflicting counts as CHANGED.
    return status.getWorkingTreeStatus() == RefNameSets.CONFLICTING ? CONFLICT : CHANGED;
  }
}
