package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives work off the GUI thread the loaded state of a repository.
 */
public interface RepositoryAccess {
  /**
   * @param mode unused; pass 0
   * @throws RebaseException if the repository can't be read
   */
  @NotNull
  RepositoryLease open(@NotNull LocalRepository repository, int mode);
}
