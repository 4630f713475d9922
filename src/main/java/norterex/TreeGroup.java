package norterex;

/**
 * A group row of the sidebar tree (Local Branches, a remote, Tags, Stashes, ...).
 */
public interface TreeGroup {
  String getName();

  /**
   * The sort category of the group (groups are ordered by it).
   */
  int getSortCategory();

  /**
   * Whether the group's refs are sorted by time (newest first) instead of by name: true when the
   * group always is or the user's ref-sorting preference passed in is set.
   */
  boolean isSortedByTime(boolean sortRefs);
}
