package norterex;

/**
 * The value of one row of a list.
 */
final class ListRowData {
  private final Object value;

  /**
   * The value is stored as given; null is not rejected.
   */
  ListRowData(Object value) {
    this.value = value;
  }

  Object getValue() {
    return value;
  }
}
