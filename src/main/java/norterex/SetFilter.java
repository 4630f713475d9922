package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Accepts the files of the given kinds.
 */
public final class SetFilter {
  private final Set<?> kinds;

  public SetFilter(@NotNull Set<?> kinds) {
    // Kept, not copied: later changes to the set change what is accepted.
    this.kinds = kinds;
  }

  public boolean accepts(@NotNull FileKind kind) {
    return kinds.contains(kind);
  }
}
