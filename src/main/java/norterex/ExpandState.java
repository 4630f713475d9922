package norterex;

/**
 * Whether a tree node starts expanded.
 */
public enum ExpandState {
  /**
   * The state a tree node has when it is first shown.
   */
  EXPANDED, COLLAPSED
}
