package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The states "hg status" reports for a file.
 */
public enum StatusKinds {
  /**
   * RENAMED and COPIED have no status letter of their own. They share '\0'.
   */
  MODIFIED('M'), ADDED('A'), REMOVED('R'), RENAMED('\0'), COPIED('\0'), MISSING('!'), UNTRACKED('?'), IGNORED('I');

  private final char code;

  StatusKinds(char code) {
    this.code = code;
  }

  @NotNull
  public static Set<StatusKinds> of(@NotNull StatusKinds... kinds) {
    // An empty argument list gives an empty set. Duplicates collapse, and iteration follows
    // declaration order.
    final Set<StatusKinds> set = EnumSet.noneOf(StatusKinds.class);
    set.addAll(java.util.Arrays.asList(kinds));
    return set;
  }

  /**
   * The kind for the letter starting a line of "hg status", or null.
   */
  @Nullable
  public static StatusKinds forCode(char code) {
    // Kinds are tried in declaration order, so a code shared by several kinds yields the first of
    // them.
    for (StatusKinds kind : values()) {
      if (kind.code == code) {
        return kind;
      }
    }
    return null;
  }
}
