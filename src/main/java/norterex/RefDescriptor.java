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

  /**
   * The ref as the branch of the repository (e.g. the current branch for a repository's descriptor).
   */
  @Nullable
  public RefState getBranch() {
    return refState;
  }

  /**
   * The repository's refs, read now.
   */
  @NotNull
  public RepositoryRefs getRefs() {
    return RefLoader.load(new Repository3(repository));
  }

  @Nullable
  public RefAnnotation getAnnotation() {
    final CommitEntry head = getRefs().getHead();
    return head != null ? head.getAnnotation() : null;
  }

  /**
   * The repository's remotes with the refs fetched from them.
   */
  @NotNull
  public RemoteSource getRemotes() {
    return new RemoteSource(getRefs());
  }

  @NotNull
  public RemoteSource getLookup() {
    return getRemotes();
  }

  public boolean isReadOnly() {
    return !getDirectory().canWrite();
  }
}
