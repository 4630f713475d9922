package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a Git repository at one moment, for laying out the log.
 */
public final class RepositorySnapshot {
  private final RepositoryRefs refs;
  private final RefRepository refRepository;

  public RepositorySnapshot(@NotNull RepositoryRefs refs) {
    this.refs = refs;
    // Built once from the same refs, so both getters describe one moment.
    this.refRepository = new RefRepository(refs);
  }

  @NotNull
  public RepositoryRefs getRefs() {
    return refs;
  }

  @NotNull
  public RefRepository getRefRepository() {
    return refRepository;
  }

  @Nullable
  public HeadCommit getHeadCommit() {
    CommitEntry head = refs.getHead();
    // A new HeadCommit on each call. Null when there is no HEAD entry.
    return head == null ? null : new HeadCommit(head.getLink().getCommit());
  }

  /**
   * @return the current branch, null when HEAD is detached
   */
  @Nullable
  public RefState getHeadRef() {
    return refs.getCurrentBranch();
  }
}
