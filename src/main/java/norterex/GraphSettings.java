package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the log graph is drawn: lane width and dot size in pixels.
 */
public final class GraphSettings {

  /**
   * Default: lanes 14 pixels wide, dots 7 pixels across.
   */
  private static final GraphSettings DEFAULT = new GraphSettings(14, 7);

  private final int laneWidth;
  private final int dotSize;

  /**
   * Both values are kept unchecked.
   */
  public GraphSettings(int laneWidth, int dotSize) {
    this.laneWidth = laneWidth;
    this.dotSize = dotSize;
  }

  @NotNull
  public static GraphSettings getDefault() {
    return DEFAULT;
  }

  public int getLaneWidth() {
    return laneWidth;
  }

  public int getDotSize() {
    return dotSize;
  }
}
