package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Working tree side of a scanned file's status.
 */
public final class WorkTreeStatus {
  private final RefNameSets state;

  public WorkTreeStatus(@NotNull RefNameSets state) {
    this.state = state;
  }

  @NotNull
  public RefNameSets getState() {
    return state;
  }

  @Override
  public String toString() {
    // The state's constant name, e.g. UNTRACKED.
    return state.name();
  }
}
