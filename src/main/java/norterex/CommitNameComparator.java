package norterex;

import java.util.Comparator;

/**
 * Orders commit list items by their ref name, using CommandLog.STRING_ORDER.
 */
final class CommitNameComparator implements Comparator {
  public int compareNames(CommitListItem c1, CommitListItem c2) {
    return Compare.compareBy(c1.getRefInfo().getName(), c2.getRefInfo().getName(), CommandLog.STRING_ORDER);
  }

  /**
   * Both arguments must be CommitListItem; any other type throws ClassCastException.
   */
  public int compare(Object o1, Object o2) {
    return compareNames((CommitListItem) o1, (CommitListItem) o2);
  }
}
