package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something that can be pushed: a named ref or a bare commit.
 */
public interface Ref {
  /**
   * Never null, for named refs and bare commits alike.
   */
  @NotNull
  String getName();
}
