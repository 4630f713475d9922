package norterex;

import java.util.Comparator;

/**
 * Orders the refs of a sorted {@link BranchManagerPanel} group by time, newest first, then by name.
 */
final class SortingComparator implements Comparator {
  private final BranchManagerPanel panel;

  SortingComparator(BranchManagerPanel panel) {
    this.panel = panel;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // o2 is compared before o1 so larger timestamps come first; 200 sorts before 100.
    final int result = Long.compare(((Timestamped)o2).getTimestamp(), ((Timestamped)o1).getTimestamp());
    // Equal times fall back to the panel's default order.
    return result != 0 ? result : new DefaultOrderComparator(panel).compare(o1, o2);
  }
}
