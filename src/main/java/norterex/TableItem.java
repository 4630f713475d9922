package norterex;

/**
 * A row of a filtered table and whether it matches the filter text.
 */
public interface TableItem {
  /**
   * The kind of entry this row stands for.
   */
  ItemKind getKind();
}
