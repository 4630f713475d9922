/*
 * Names one working-tree file of a local repository by its RefConstants path. equals and hashCode
 * both use the repository and the path, so instances work as map or set keys. getFile resolves the
 * path against the repository root.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A file of a repository's working tree, by its relative path.
 */
public final class RepositoryFile implements FileReference, FileSetEntry, ActionSubject {
  private final LocalRepository repository;
  private final RefConstants path;

  public RepositoryFile(@NotNull LocalRepository repository, @NotNull RefConstants path) {
    this.repository = repository;
    this.path = path;
  }

  @NotNull
  @Override
  public LocalRepository getRepository() {
    return repository;
  }

  @NotNull
  @Override
  public RefConstants getPath() {
    return path;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return path.getRelativePath();
  }

  @NotNull
  @Override
  public File getFile() {
    // The root path maps to the repository's root directory itself; any other path is resolved
    // relative to that root.
    return path.isRoot() ? repository.getRoot() : new File(repository.getRoot(), path.getRelativePath());
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof RepositoryFile && ((RepositoryFile) obj).repository.equals(repository) && ((RepositoryFile) obj).path.equals(path);
  }

  @Override
  public int hashCode() {
    // Consistent with equals: combines both fields' hashes with the multiplier 31.
    return repository.hashCode() * 31 + path.hashCode();
  }

  @Override
  public String toString() {
    return path.toString();
  }
}
