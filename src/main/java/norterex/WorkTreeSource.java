package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the working tree of the repository at hand.
 */
public interface WorkTreeSource {
  /**
   * Never null per the annotation; every implementation must supply a work tree.
   */
  @NotNull
  WorkTree workTree();
}
