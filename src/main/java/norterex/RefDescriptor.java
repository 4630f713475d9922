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

  @NotNull
  public RefKind getKind() {
    return repository.isHg() ? RefKind.HG : RefKind.GIT;
  }
}
