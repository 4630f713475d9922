package norterex;

/**
 * Whether an update of the working copy discards local changes.
 */
public enum CleanMode {
  /**
   * Local changes are discarded.
   */
  CLEAN,
  /**
   * Local changes are kept.
   */
  KEEP
}
