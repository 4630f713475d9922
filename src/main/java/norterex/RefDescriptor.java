package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A selected entry of a view: the repository it belongs to and the repository's kind.
 */
public class RefDescriptor {
  private final LocalRepository repository;

  @Nullable
  private final RefState refState;

  public RefDescriptor(@NotNull LocalRepository repository) {
    this(repository, null);
  }

  /**
   * @param refState the selected ref of the repository
   */
  public RefDescriptor(@NotNull LocalRepository repository, @Nullable RefState refState) {
    this.repository = repository;
    this.refState = refState;
  }

  /**
   * The selected ref, or null when the entry stands for the repository only.
   */
  @Nullable
  public RefState getRefState() {
    return refState;
  }

  @Nullable
  public Ref getRef() {
    // The RefState serves as the Ref; null for a repository-only entry.
    return refState;
  }

  /**
   * The project path of a path of the repository: the repository is the project's root.
   */
  @NotNull
  public RefConstants getPath(@NotNull RefConstants path) {
    return path;
  }

  @NotNull
  public LocalRepository getRepository() {
    return repository;
  }

  /**
   * Entries are repositories on this machine.
   */
  @NotNull
  public RepositoryType getType() {
    return RepositoryType.LOCAL;
  }

  @NotNull
  public java.io.File getDirectory() {
    return repository.getRoot();
  }

  @NotNull
  public RefKind getKind() {
    // Any repository that is not Mercurial is treated as Git.
    return repository.isHg() ? RefKind.HG : RefKind.GIT;
  }

  /**
   * The ref as the branch of the repository (e.g. the current branch for a repository's descriptor).
   */
  @Nullable
  public RefState getBranch() {
    return refState;
  }

  /**
   * The repository's refs, read now.
   */
  @NotNull
  public RepositoryRefs getRefs() {
    // Loaded anew on every call; getFlowConfig, getAnnotation, getRemotes and isSnapshot each load
    // again, so callers needing several values should keep one RepositoryRefs.
    return RefLoader.load(new OpenRepository(repository));
  }

  /**
   * The repository's branches, read now.
   */
  @NotNull
  public RefStore getBranches() {
    return new RefStore(getRefs());
  }

  /**
   * The remote branch the ref's local branch tracks, or null.
   */
  @Nullable
  public RefState getTrackedBranch() {
    // Only local branches have tracking configuration; remote refs, tags and repository-only
    // entries give null.
    if (refState == null || !refState.isLocal()) {
      return null;
    }
    final ScopedHandle handle = new ScopedHandle(repository, Runner.git(getDirectory(), CommandListener.NONE));
    try {
      // BranchConfig reads branch.NAME.remote and branch.NAME.merge; the result is a full name
      // such as refs/remotes/origin/main, or null when unset.
      final String tracked = new org.eclipse.jgit.lib.BranchConfig(handle.getRepoConfig(), refState.getName()).getRemoteTrackingBranch();
      return tracked != null ? RefState.of(tracked) : null;
    }
    finally {
      // Released on every path, including failures while reading the configuration.
      handle.release();
    }
  }

  /**
   * The repository's git-flow configuration, read now; null when git-flow is not configured.
   */
  @Nullable
  public GitFlowConfig getFlowConfig() {
    return getRefs().getGitFlowConfig();
  }

  @Nullable
  public RefAnnotation getAnnotation() {
    final CommitEntry head = getRefs().getHead();
    // Null when the repository has no head entry.
    return head != null ? head.getAnnotation() : null;
  }

  /**
   * The repository's remotes with the refs fetched from them.
   */
  @NotNull
  public RemoteSource getRemotes() {
    return new RemoteSource(getRefs());
  }

  @NotNull
  public RemoteSource getLookup() {
    return getRemotes();
  }

  public boolean isReadOnly() {
    // Judged only from the write permission of the working tree root.
    return !getDirectory().canWrite();
  }

  /**
   * The working tree's status, read now.
   */
  @NotNull
  public RepoStatus getStatus() {
    final ScopedHandle handle = new ScopedHandle(repository, Runner.git(getDirectory(), CommandListener.NONE));
    try {
      return handle.getRepo().getStatus();
    }
    finally {
      handle.release();
    }
  }

  /**
   * A submodule whose parent pins it to a commit: its HEAD is detached.
   */
  public boolean isSnapshot() {
    // A .git file instead of a directory marks a submodule or linked working tree; only with a
    // detached HEAD does it count as a snapshot.
    return new java.io.File(getDirectory(), ".git").isFile() && getRefs().isDetached();
  }
}
