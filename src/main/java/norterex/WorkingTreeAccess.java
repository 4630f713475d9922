package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the repository (working tree) a ref belongs to.
 */
public interface WorkingTreeAccess {
  /**
   * Never null per the annotation; every ref maps to some repository context.
   */
  @NotNull
  RepositoryContext lookup(@NotNull RefDescriptor ref);
}
