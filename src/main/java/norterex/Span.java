package norterex;

/**
 * How many columns of a dialog's layout a control takes.
 */
public enum Span {
  /**
   * One column of the layout.
   */
  ONE,
  /**
   * All columns of the layout.
   */
  FULL
}
