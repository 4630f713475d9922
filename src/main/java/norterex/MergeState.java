package norterex;

/**
 * Whether a Git merge waits to be committed (.git/MERGE_HEAD exists).
 */
public enum MergeState {
  /**
   * NONE means there is no MERGE_HEAD, so nothing is waiting to be committed.
   */
  NONE,
  IN_PROGRESS
}
