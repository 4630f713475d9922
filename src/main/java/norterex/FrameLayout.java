package norterex;

/**
 * The layout that a kind of frame shares between its windows: the state of the last one closed.
 */
public final class FrameLayout {
  /**
   * Null until a window of this kind has been closed.
   */
  private FrameState state;

  public FrameState getState() {
    return state;
  }

  public void setState(FrameState state) {
    this.state = state;
  }
}
