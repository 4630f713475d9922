package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads commits and refs of an opened Git repository.
 */
public final class GitRepo {
  private final GitRepository repository;

  public GitRepo(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  /**
   * The commit the ref points to (a full name like refs/remotes/origin/main, or a commit id); null if
   * there is none.
   */
  @Nullable
  public SelectionModel resolveCommit(@NotNull Ref ref) {
    final String name = ref instanceof RefState ? ((RefState) ref).getFullName() : ref.getName();
    try {
      final ObjectId id = repository.getRepository().resolve(name + "^{commit}");
      return id != null ? SelectionModel.of(CommitId.of(id)) : null;
    }
    catch (IOException e) {
      throw new RebaseException("Can't resolve " + name + ": " + e.getMessage(), e);
    }
  }

  @Nullable
  public SelectionModel getHeadCommit() {
    return resolveCommit(RefState.HEAD);
  }

  @NotNull
  public RepositoryRefs loadRefs() {
    return RefLoader.loadGit(repository);
  }

  public void deleteRef(@NotNull RefState ref) throws RepoException {
    final Repository repo = repository.getRepository();
    try {
      final RefUpdate update = repo.updateRef(ref.getFullName());
      update.setForceUpdate(true);
      final RefUpdate.Result result = update.delete();
      if (result != RefUpdate.Result.FORCED && result != RefUpdate.Result.NO_CHANGE) {
        throw new RepoException("Can't delete " + ref.getFullName() + ": " + result);
      }
    }
    catch (IOException e) {
      throw new RepoException("Can't delete " + ref.getFullName() + ": " + e.getMessage());
    }
  }

  @NotNull
  public GitRepository getRepository() {
    return repository;
  }
}
