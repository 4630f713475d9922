/*
 * Classifies a staged modification by whether its content, its mode or both changed, and gives a
 * display label through toString.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a staged modification changes compared with HEAD.
 */
public enum StageInfo {
  CONTENT("content"),
  MODE("mode"),
  CONTENT_AND_MODE("content, mode");

  private final String label;

  StageInfo(@NotNull String label) {
    this.label = label;
  }

  /**
   * Returns the ordinal, so reordering the constants changes every index.
   */
  public int getIndex() {
    return ordinal();
  }

  @Override
  public String toString() {
    return label;
  }

  @NotNull
  public static StageInfo of(boolean contentChanged, boolean modeChanged) {
    // With no mode change the result is CONTENT, even when content is unchanged too: of(false,
    // false) gives CONTENT.
    if (modeChanged) {
      return contentChanged ? CONTENT_AND_MODE : MODE;
    }
    return CONTENT;
  }
}
