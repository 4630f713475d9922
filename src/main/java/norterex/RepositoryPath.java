package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository and a path in it.
 */
final class RepositoryPath implements ActionSubject {
  private final Repository2 repository;
  private final RefConstants path;

  RepositoryPath(@NotNull Repository2 repository, @NotNull RefConstants path) {
    this.repository = repository;
    this.path = path;
  }

  @NotNull
  @Override
  public Repository2 getRepository() {
    return repository;
  }

  @NotNull
  @Override
  public RefConstants getPath() {
    return path;
  }
}
