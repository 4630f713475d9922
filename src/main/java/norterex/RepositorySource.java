package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the runner of the repository at hand.
 */
public interface RepositorySource {
  /**
   * Must never return null.
   */
  @NotNull
  Runner getRunner();
}
