package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A selected entry of a view: the repository it belongs to and the repository's kind.
 */
public class RefDescriptor {
  private final Repository2 repository;

  @Nullable
  private final RefState refState;

  public RefDescriptor(@NotNull Repository2 repository) {
    this(repository, null);
  }

  /**
   * @param refState the selected ref of the repository
   */
  public RefDescriptor(@NotNull Repository2 repository, @Nullable RefState refState) {
    this.repository = repository;
    this.refState = refState;
  }

  /**
   * The selected ref, or null when the entry stands for the repository only.
   */
  @Nullable
  public RefState getRefState() {
    return refState;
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
