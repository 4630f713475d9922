package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a working tree file compared with the index, with the one-letter code the status
 * output shows for it.
 */
public enum RefNameSets implements WorktreeEntry {
  /** Same as in the index. */
  UNCHANGED(' '),
  /** Content or file mode differs from the index. */
  MODIFIED('M'),
  /** Only registered in the index as going to be added ("git add -N"), no content staged yet. */
  ADDED('A'),
  /** Not in the index and not ignored. */
  UNTRACKED('?'),
  /** In the index, but deleted from the working tree. */
  MISSING('D'),
  /** Not in the index and matched by an ignore rule. */
  IGNORED('!'),
  /** The index holds an unresolved merge conflict for this path. */
  CONFLICTING('U');

  private final char code;

  RefNameSets(char code) {
    this.code = code;
  }

  public char getCode() {
    return code;
  }

  @NotNull
  public static Set<RefNameSets> of(@NotNull RefNameSets... states) {
    // EnumSet keeps declaration order and drops duplicates. The result is read-only, and empty
    // when no states are given.
    final Set<RefNameSets> set = EnumSet.noneOf(RefNameSets.class);
    Collections.addAll(set, states);
    return Collections.unmodifiableSet(set);
  }

  public static boolean isUnchanged(RefNameSets state) {
    return state == UNCHANGED;
  }

  /**
   * A working-tree state is its own working-tree entry for a {@link StatusPredicate}.
   */
  @Override
  public RefNameSets getState() {
    return this;
  }

  /**
   * Nothing to show or commit: unchanged.
   */
  public static boolean isClean(RefNameSets state) {
    // The same test as isUnchanged; UNTRACKED and IGNORED are not clean.
    return state == UNCHANGED;
  }

  /**
   * The content differs from the index (modified, or only intended to be added).
   */
  public static boolean isModified(RefNameSets state) {
    // ADDED counts even though no content is staged.
    return state == MODIFIED || state == ADDED;
  }

  /**
   * The text shown in the file table, e.g. "Modified".
   */
  public String getLabel() {
    final String name = name();
    // "MODIFIED" becomes "Modified". Locale.ROOT keeps locales such as Turkish from changing the i
    // in "Missing".
    return name.charAt(0) + name.substring(1).toLowerCase(java.util.Locale.ROOT);
  }
}
