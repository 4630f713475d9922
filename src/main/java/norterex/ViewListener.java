package norterex;

/**
 * Is told when a log table shows new rows.
 */
public interface ViewListener {
  /**
   * Called each time the table shows new rows; it carries no data about which rows.
   */
  void onRefresh();
}
