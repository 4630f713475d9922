package norterex;

/**
 * How far a path-based request reaches: the path itself, its direct children, or the whole subtree.
 */
public enum RefMode {
  /** Only the entry itself, not its children. */
  DIRECTORY,
  /** A single file. */
  FILE,
  /** The entry and everything below it. */
  RECURSIVE,
  /** The enclosing directory of a changed entry. */
  PARENT,
  /** For a refresh: the refs' tracking links changed. */
  TRACKING;

  public boolean isRecursive() {
    // Only RECURSIVE counts; DIRECTORY, PARENT and the others reach no deeper.
    return this == RECURSIVE;
  }
}
