/*
 * Singleton comparator that orders commit rows only by their date group, through Compare.compare,
 * so rows in one group compare equal.
 */
package norterex;

import java.util.Comparator;

final class CommitRowComparator implements Comparator {
  public static final CommitRowComparator INSTANCE = new CommitRowComparator();

  private CommitRowComparator() {
  }

  public int compareRows(CommitRow row1, CommitRow row2) {
    return Compare.compare(row1.getDateGroup(), row2.getDateGroup());
  }

  public int compare(Object o, Object o1) {
    return compareRows((CommitRow) o, (CommitRow) o1);
  }
}
