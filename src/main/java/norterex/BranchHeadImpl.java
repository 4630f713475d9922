package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The head of a Mercurial working copy: its repository, and its change, which is new while a
 * merge waits to be committed (the working copy has two parents).
 */
public final class BranchHeadImpl {
  private final LocalRepository repository;
  private final boolean twoParents;

  BranchHeadImpl(@NotNull LocalRepository repository, boolean twoParents) {
    this.repository = repository;
    this.twoParents = twoParents;
  }

  /**
   * @param includeSubrepos unused: the head stands for the repository itself
   */
  @NotNull
  public LocalRepository getRefItem(boolean includeSubrepos) {
    return repository;
  }

  @NotNull
  public RepositoryNode getChange() {
    // A new node on each call. twoParents, fixed at construction, picks NEW over EXISTING.
    return new RepositoryNode(repository, twoParents ? ChangeKind.NEW : ChangeKind.EXISTING);
  }
}
