package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Hg branch state the branch browser reads under a lease: the current branch and the commits of the
 * branches and tags (from {@link RepositoryRefs}).
 */
final class HgBranchState {
  private final RepositoryRefs refs;
  /**
   * A copy of the list taken at creation; later changes to the refs' list are not seen.
   */
  private final List<RefInfo> hgRefs;
  /**
   * Methods here do not take the lock; callers bracket their reads with lock and unlock.
   */
  private final ReentrantLock lock = new ReentrantLock();

  private HgBranchState(@NotNull RepositoryRefs refs) {
    this.refs = refs;
    this.hgRefs = new ArrayList<>(refs.getHgRefs());
  }

  @NotNull
  static HgBranchState of(@NotNull RepositoryRefs refs) {
    return new HgBranchState(refs);
  }

  /**
   * False before the repository's state has been loaded.
   */
  boolean isReady() {
    // Compared by identity with EMPTY.
    return refs != RepositoryRefs.EMPTY;
  }

  void lock() {
    lock.lock();
  }

  void unlock() {
    // ReentrantLock throws IllegalMonitorStateException when the calling thread does not hold the
    // lock.
    lock.unlock();
  }

  @Nullable
  String getCurrentBranch() {
    return refs.getHgCurrentBranch();
  }

  boolean isDetached() {
    // No current branch name counts as detached.
    return refs.getHgCurrentBranch() == null;
  }

  /**
   * The index of the ref whose head is checked out, -1 if none of the refs is (e.g. a new, uncommitted branch).
   */
  int getCheckedOutIndex() {
    String current = refs.getHgCurrentBranch();
    for (int i = 0; i < hgRefs.size(); i++) {
      RefInfo ref = hgRefs.get(i);
      // The first BranchRef marked current wins.
      if (ref instanceof BranchRef && ((BranchRef) ref).isCurrent()) {
        return i;
      }
    }
    return -1;
  }

  @Nullable
  CommitInfo findRef(@NotNull RefKey key) {
    for (RefInfo ref : hgRefs) {
      if (ref.getId().equals(key)) {
        return ref.getCommit();
      }
    }
    return null;
  }

  @NotNull
  CommitInfo findRef(int index) {
    // Throws IndexOutOfBoundsException for an index out of range, so a -1 from getCheckedOutIndex
    // must be checked first.
    return hgRefs.get(index).getCommit();
  }
}
