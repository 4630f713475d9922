package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository's loaded state, held for one piece of work; release it when done.
 */
public interface RepositoryLease {
  @NotNull
  RepositoryRefs getRefs();

  /**
   * Call once the work ends, also when it ends with an exception.
   */
  void release();
}
