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

  @Override
  public void close() {
    repository.close();
  }

  @Override
  public String toString() {
    return repository.isBare() ? repository.getDirectory().getPath() : repository.getWorkTree().getPath();
  }
}
