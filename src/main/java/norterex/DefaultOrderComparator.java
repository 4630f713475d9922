/*
 * Compares refs by the key the panel's tree adapter gives them, or by String.valueOf while the
 * panel has no adapter.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders the refs of a {@link BranchManagerPanel} group by their names (case-insensitive).
 */
final class DefaultOrderComparator implements Comparator {
  private final BranchManagerPanel panel;

  DefaultOrderComparator(BranchManagerPanel panel) {
    this.panel = panel;
  }

  @Override
  public int compare(Object o1, Object o2) {
    final RefTreeAdapter adapter = panel.treeAdapter;
    final String name1 = adapter != null ? adapter.getKey(o1) : String.valueOf(o1);
    final String name2 = adapter != null ? adapter.getKey(o2) : String.valueOf(o2);
    final int result = String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
    // Names equal ignoring case fall back to case-sensitive order, so "Main" and "main" still get
    // a fixed order.
    return result != 0 ? result : name1.compareTo(name2);
  }
}
