package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository an operation runs on.
 */
public final class RepoSpec {
  private final Repository2 repository;

  public RepoSpec(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  @NotNull
  public Repository2 getRepository() {
    return repository;
  }

  @Override
  public String toString() {
    return repository.toString();
  }
}
