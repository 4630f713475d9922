package norterex;

/**
 * A value shown in a row of the log (e.g. a ref label).
 */
public interface RowValue {
  /**
   * The text shown for the value, such as a ref label's name.
   */
  String getName();
}
