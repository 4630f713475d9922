package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Accepts a working copy in one of the given states.
 */
public final class RefSetFilter {
  private final Set<?> states;

  public RefSetFilter(@NotNull Set<?> states) {
    this.states = states;
  }

  public boolean accepts(@NotNull WorkingState state) {
    // Matching is left entirely to the working state.
    return state.matches(states);
  }
}
