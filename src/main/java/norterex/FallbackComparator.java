package norterex;

import java.util.Comparator;

/**
 * Orders groups of a {@link BranchManagerPanel} that its group comparator finds equal by their names.
 */
final class FallbackComparator implements Comparator {
  private final BranchManagerPanel panel;

  FallbackComparator(BranchManagerPanel panel) {
    this.panel = panel;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Case-insensitive, so "main" and "Main" compare equal; both arguments must be TreeGroups.
    return String.CASE_INSENSITIVE_ORDER.compare(((TreeGroup)o1).getName(), ((TreeGroup)o2).getName());
  }
}
