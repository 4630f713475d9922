package norterex;

/**
 * Which refs a ReachableRefFinder starts from.
 */
public enum ReachFilter {
  /** All local branches. */
  ALL
}
