package norterex;

import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgRepository;

/**
 * An Hg repository read through hg4j from a selected changeset; lock and unlock hold it for one
 * walk.
 */
final class HgRepositoryAccess {
  private final HgRepository repository;
  private final SelectionModel selection;
  private final ReentrantLock lock;

  HgRepositoryAccess(@NotNull HgRepository repository, @NotNull SelectionModel selection, @NotNull ReentrantLock lock) {
    this.repository = repository;
    this.selection = selection;
    this.lock = lock;
  }

  /**
   * Each lock must be paired with unlock. The lock is reentrant, so the same thread may nest
   * calls.
   */
  void lock() {
    lock.lock();
  }

  void unlock() {
    lock.unlock();
  }

  @NotNull
  SelectionModel getSelection() {
    return selection;
  }

  @NotNull
  HgRepository getRepository() {
    return repository;
  }

  /**
   * The revision index of the changeset, -1 if the repository doesn't hold it.
   */
  int getRevisionIndex(@NotNull SelectionModel changeset) {
    // The commit id's name is turned into an hg4j node id and looked up in the changelog.
    return repository.getChangelog().getRevisionIndex(NodeIds.toNodeid(changeset.getCommitId().getName()));
  }

  @NotNull
  ChangesetInfo getCommit(int revisionIndex) {
    // A one-element array lets the lambda hand back its result. The range covers the single
    // revision from revisionIndex to revisionIndex.
    final ChangesetInfo[] holder = new ChangesetInfo[1];
    repository.getChangelog().range(revisionIndex, revisionIndex, (rev, nodeid, changeset) ->
      holder[0] = new ChangesetInfo(rev, NodeIds.fromNodeid(nodeid), changeset.date(), changeset.comment(), new BranchName(changeset.branch())));
    return holder[0];
  }
}
