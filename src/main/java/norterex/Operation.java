package norterex;

/**
 * What a Mercurial working copy is in the middle of.
 */
public enum Operation {
  /**
   * NONE means nothing is in progress.
   */
  NONE, MERGE, REBASE, CHERRY_PICK
}
