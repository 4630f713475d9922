package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An opened Git repository (see {@link RepositoryOpener}).
 */
public final class GitRepository implements AutoCloseable {
  private final Repository repository;
  private final String gitExecutable;

  /**
   * Takes over the JGit repository; close() closes it.
   */
  GitRepository(@NotNull Repository repository, @NotNull String gitExecutable) {
    this.repository = repository;
    this.gitExecutable = gitExecutable;
  }

  @NotNull
  public Repository getRepository() {
    return repository;
  }

  /**
   * The root of the working tree, or null for a bare repository.
   */
  @Nullable
  public File getWorkingTree() {
    return repository.isBare() ? null : repository.getWorkTree();
  }

  @NotNull
  public FS getFileSystem() {
    return repository.getFS();
  }

  @NotNull
  public String getGitExecutable() {
    return gitExecutable;
  }

  /**
   * @throws RebaseException when the commit can't be read
   */
  @NotNull
  public CommitInfo readCommit(@NotNull CommitRef commit) {
    // The RevWalk is closed by the try block; a read failure becomes a RebaseException carrying
    // the cause.
    try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(repository)) {
      return CommitInfo.of(walk.parseCommit(org.eclipse.jgit.lib.ObjectId.fromString(commit.getId())));
    }
    catch (java.io.IOException e) {
      throw new RebaseException("Could not read commit " + commit + ": " + e.getMessage(), e);
    }
  }

  /**
   * The index as it is on disk now.
   */
  @NotNull
  public GitIndex readIndex(boolean reload) {
    // Read from the repository directory on every call.
    return GitIndex.open(repository.getDirectory(), repository.getFS());
  }

  @Override
  public void close() {
    repository.close();
  }

  @Override
  public String toString() {
    // A bare repository has no working tree, so it shows its directory instead.
    return repository.isBare() ? repository.getDirectory().getPath() : repository.getWorkTree().getPath();
  }
}
