package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a ref leads to besides its commit (a local branch: its tracked branch).
 */
public final class RefTarget {
  @Nullable
  private final RefState state;

  /**
   * Null when the ref leads to nothing besides its commit.
   */
  public RefTarget(@Nullable RefState state) {
    this.state = state;
  }

  @Nullable
  public RefState getState() {
    return state;
  }
}
