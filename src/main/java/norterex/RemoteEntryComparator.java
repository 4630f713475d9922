package norterex;

import java.util.Comparator;

/**
 * Orders entries by description, which combines the name and the location.
 */
final class RemoteEntryComparator implements Comparator {
  public int compare(RemoteEntry remote, RemoteEntry remote1) {
    return Compare.compare(remote.getDescription(), remote1.getDescription());
  }

  public int compare(Object obj, Object obj1) {
    return compare((RemoteEntry)obj, (RemoteEntry)obj1);
  }
}
