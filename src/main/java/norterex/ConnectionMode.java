package norterex;

/**
 * How Mercurial connects to a remote repository.
 */
public enum ConnectionMode {
  /**
   * This is the only mode, so no alternative is ever chosen.
   */
  DEFAULT
}
