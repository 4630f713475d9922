package norterex;

/**
 * Lines start to end (inclusive) of a version that replace lines prevStart to prevEnd of the
 * version before; an empty side has its end one before its start.
 */
public final class Hunk {
  private final int start;
  private final int end;
  private final int prevStart;
  private final int prevEnd;

  public Hunk(int start, int end, int prevStart, int prevEnd) {
    this.start = start;
    this.end = end;
    this.prevStart = prevStart;
    this.prevEnd = prevEnd;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public int getPrevStart() {
    return prevStart;
  }

  public int getPrevEnd() {
    return prevEnd;
  }

  public int getLength() {
    return end - start + 1;
  }

  public int getPrevLength() {
    return prevEnd - prevStart + 1;
  }
}
