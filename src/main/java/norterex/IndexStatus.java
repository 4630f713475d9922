package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Index side of a scanned file's status (index compared with HEAD).
 */
public final class IndexStatus {
  private final IndexState state;

  public IndexStatus(@NotNull IndexState state) {
    this.state = state;
  }

  @NotNull
  public IndexState getState() {
    return state;
  }

  @Override
  public String toString() {
    // The enum name, e.g. MODIFIED, rather than its one-letter code.
    return state.name();
  }
}
