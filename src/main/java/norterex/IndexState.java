package norterex;

/**
 * The state of an index entry compared with the HEAD commit, with its one-letter code.
 */
public enum IndexState {
  UNMODIFIED(' '),
  /** Staged content or file mode differs from HEAD. */
  MODIFIED('M'),
  /** Staged, but not in HEAD. */
  ADDED('A'),
  /** In HEAD, but removed from the index. */
  REMOVED('D'),
  /** Conflict stages (1-3) instead of a merged entry. */
  UNMERGED('U');

  /**
   * The state's letter; UNMODIFIED uses a space, as in git's short status output.
   */
  private final char code;

  IndexState(char code) {
    this.code = code;
  }

  public char getCode() {
    return code;
  }
}
