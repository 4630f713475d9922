package norterex;

/**
 * Lines start to end of a text, inclusive.
 */
public final class LineRangeSelection implements TextSelection {
  private final int start;
  private final int end;

  /**
   * No check that start <= end; (-1, -1) stands for no selection.
   */
  public LineRangeSelection(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }
}
