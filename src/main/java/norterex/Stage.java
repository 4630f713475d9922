package norterex;

/**
 * A stage of the Git index: 0 for a merged path, 1 to 3 for the sides of a conflict.
 */
public enum Stage {
  /**
   * The numbers match the stage values that DirCacheEntry reports, so a stage can be compared with
   * an index entry directly.
   */
  INDEX(0), BASE(1), OURS(2), THEIRS(3);

  private final int stage;

  Stage(int stage) {
    this.stage = stage;
  }

  /**
   * The stage number as the index stores it.
   */
  public int getStage() {
    return stage;
  }
}
