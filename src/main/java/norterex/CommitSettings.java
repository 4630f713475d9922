package norterex;

/**
 * Choices of the commit dialog that the next one starts with.
 */
public final class CommitSettings {
  /**
   * Volatile, so a value set on one thread is seen by a dialog opened on another.
   */
  private volatile boolean detectMoves;

  public boolean getDetectMoves() {
    return detectMoves;
  }

  public void setDetectMoves(boolean detectMoves) {
    this.detectMoves = detectMoves;
  }
}
