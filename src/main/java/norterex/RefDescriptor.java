package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One repository an action works on, with the state loaded last for it.
 */
public final class RefDescriptor {
  private final Repository2 repository;
  private final RepositoryRefs refs;

  public RefDescriptor(@NotNull Repository2 repository, @NotNull RepositoryRefs refs) {
    this.repository = repository;
    this.refs = refs;
  }

  @NotNull
  public Repository2 getRepository() {
    return repository;
  }

  @NotNull
  public File getDirectory() {
    return repository.getRoot();
  }

  @NotNull
  public List<CommitEntry> getRefs() {
    return refs.getRefs();
  }

  /**
   * The checked-out branch; null when HEAD is detached.
   */
  @Nullable
  public RefState getRef() {
    return refs.getCurrentBranch();
  }

  @Nullable
  public RefState getRefState() {
    return getRef();
  }

  @Nullable
  public RefState getBranch() {
    return getRef();
  }

  /**
   * The annotation of the HEAD entry, if any.
   */
  @Nullable
  public RefAnnotation getAnnotation() {
    return refs.getHead() != null ? refs.getHead().getAnnotation() : null;
  }

  @NotNull
  public RemoteSource getRemotes() {
    return new RemoteSource(refs);
  }

  @NotNull
  public RemoteSource getLookup() {
    return getRemotes();
  }

  public boolean isReadOnly() {
    return !getDirectory().canWrite();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof RefDescriptor && ((RefDescriptor) obj).repository.equals(repository);
  }

  @Override
  public int hashCode() {
    return repository.hashCode();
  }

  @Override
  public String toString() {
    return repository.toString();
  }
}
