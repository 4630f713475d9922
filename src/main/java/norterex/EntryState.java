package norterex;

/**
 * Whether an entry of a list shows.
 */
public enum EntryState {
  /**
   * Two states only: shown or not.
   */
  VISIBLE,
  HIDDEN
}
