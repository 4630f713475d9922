package norterex;

/**
 * How a working tree scan treats symbolic links.
 */
public enum SymlinkMode {
  /**
   * Like Git: a link is an entry of its own, compared by its target path; links to directories
   * are never followed.
   */
  DEFAULT
}
