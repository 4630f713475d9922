package norterex;

import java.util.Comparator;

/**
 * Puts HEAD rows before the other refs of a {@link BranchManagerPanel} group; other refs are equal here.
 */
final class RefPriorityComparator implements Comparator {
  private final BranchManagerPanel panel;

  RefPriorityComparator(BranchManagerPanel panel) {
    this.panel = panel;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // HEAD gets 0 and sorts first. All other refs compare equal, so a stable sort keeps their
    // order.
    return Integer.compare(priorityOf(o1), priorityOf(o2));
  }

  private static int priorityOf(Object ref) {
    return ref instanceof CommitEntry && ((CommitEntry)ref).getState().isHead() ? 0 : 1;
  }
}
