/*
 * Pairs a Mercurial revision with the repository info it belongs to; both are fixed at
 * construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The changeset selected in a Mercurial log, with its repository.
 */
public final class CommitData {
  private final RevisionInfo revision;
  private final RepoInfo repository;

  public CommitData(@NotNull RevisionInfo revision, @NotNull RepoInfo repository) {
    this.revision = revision;
    this.repository = repository;
  }

  @NotNull
  public RevisionInfo getRevision() {
    return revision;
  }

  @NotNull
  public RepoInfo getRepoInfo() {
    return repository;
  }

  /**
   * Derived from the repository info's root on each call; no field caches it.
   */
  @NotNull
  public LocalRepository getRepository() {
    return LocalRepository.of(repository.getRoot());
  }
}
