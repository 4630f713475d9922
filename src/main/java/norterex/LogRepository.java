package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository of a log's commits, with its refs as loaded last.
 */
public final class LogRepository {
  private final LocalRepository repository;
  private final RepositoryRefs refs;

  public LogRepository(@NotNull LocalRepository repository, @NotNull RepositoryRefs refs) {
    this.repository = repository;
    this.refs = refs;
  }

  @NotNull
  public LocalRepository getRepository() {
    return repository;
  }

  /**
   * The checked-out local branch; null when detached.
   */
  @Nullable
  public RefState getCurrentBranch() {
    return refs.getCurrentBranch();
  }

  /**
   * The local branches with the branches they track.
   */
  @NotNull
  public RefRepository getBranchContainer() {
    // A new RefRepository over the same refs on each call.
    return new RefRepository(refs);
  }

  @Override
  public boolean equals(Object obj) {
    // Equality and hash use only the repository. Two instances holding different loads of refs are
    // therefore equal.
    return obj instanceof LogRepository && ((LogRepository) obj).repository.equals(repository);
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
