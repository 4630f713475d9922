package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Lets through the files whose status is one of the given kinds.
 */
public final class ExclusionFilter {
  private final Set kinds;

  public ExclusionFilter(@NotNull Set kinds) {
    this.kinds = kinds;
  }

  /**
   * True only for kinds in the set; an empty set lets nothing through.
   */
  public boolean accept(@NotNull StatusKinds kind) {
    return kinds.contains(kind);
  }
}
