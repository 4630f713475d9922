package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * An operation of a Mercurial working copy that waits to be finished.
 */
public enum StateFlags {
  MERGING,
  REBASING;

  @NotNull
  public static Set<StateFlags> of(@NotNull StateFlags first, @NotNull StateFlags... more) {
    return EnumSet.of(first, more);
  }
}
