package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A selected entry of a view: the repository it belongs to and the repository's kind.
 */
public class RefDescriptor {
  private final Repository2 repository;

  public RefDescriptor(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  @NotNull
  public Repository2 getRepository() {
    return repository;
  }

  /**
   * Entries are repositories on this machine.
   */
  @NotNull
  public RepositoryType getType() {
    return RepositoryType.LOCAL;
  }

  @NotNull
  public java.io.File getDirectory() {
    return repository.getRoot();
  }

  @NotNull
  public RefKind getKind() {
    return repository.isHg() ? RefKind.HG : RefKind.GIT;
  }
}
