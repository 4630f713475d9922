package norterex;

/**
 * An entry of a browser tree: a name, a stable key and a time for ordering.
 */
public interface BrowserEntry {
  /**
   * Sort rank of the entry; getTime gives a second value to order by.
   */
  int getOrder();

  String getName();

  Object getKey();

  long getTime();
}
