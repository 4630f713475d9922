package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The loaded refs of a repository.
 */
public interface RepositoryCache {
  @NotNull
  RepositoryRefs getRefs();
}
