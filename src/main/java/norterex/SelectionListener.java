package norterex;

/**
 * Told when an item of a file tree is chosen.
 */
public interface SelectionListener {
  /**
   * Receives the chosen item's id and whether it is a directory.
   */
  void onSelection(SelectionEvent event);
}
