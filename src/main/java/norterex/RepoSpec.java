/*
 * Wraps the LocalRepository an operation runs on; toString delegates to the repository so messages
 * show it unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository an operation runs on.
 */
public final class RepoSpec {
  private final LocalRepository repository;

  public RepoSpec(@NotNull LocalRepository repository) {
    this.repository = repository;
  }

  @NotNull
  public LocalRepository getRepository() {
    return repository;
  }

  @Override
  public String toString() {
    return repository.toString();
  }
}
