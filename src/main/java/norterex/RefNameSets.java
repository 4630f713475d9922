package norterex;

/**
 * The state of a working tree file compared with the index, with the one-letter code the status
 * output shows for it.
 */
public enum RefNameSets {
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

  public static boolean isUnchanged(RefNameSets state) {
    return state == UNCHANGED;
  }
}
