package norterex;

/**
 * What a directory met during a working tree scan is.
 */
public enum DirectoryKinds {
  /** A plain directory; its entries are scanned. */
  DIRECTORY,
  /** An untracked directory matched by an ignore rule; it is not descended into. */
  IGNORED,
  /** A Git repository of its own inside the working tree that the index does not track. */
  NESTED_REPOSITORY,
  /** A checked-out submodule: the index tracks it as a gitlink. */
  SUBMODULE;

  /**
   * True for directories that hold a repository of their own, which a scan of the enclosing
   * repository does not descend into.
   */
  public static boolean isRepository(DirectoryKinds kind) {
    // IGNORED is not counted here. It is skipped because of its ignore rule, not because it holds
    // a repository.
    return kind == NESTED_REPOSITORY || kind == SUBMODULE;
  }
}
