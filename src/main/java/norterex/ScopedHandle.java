package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository opened for one piece of work; release it when done.
 */
public final class ScopedHandle {
  private final Repository2 repository;
  private final Runner runner;
  private GitRepository gitRepository;

  public ScopedHandle(@NotNull Repository2 repository, @NotNull Runner runner) {
    this.repository = repository;
    this.runner = runner;
  }

  /**
   * Whether the repository is bridged to Subversion (git-svn): it has an svn-remote section.
   */
  public static boolean isSvnRepository(@NotNull GitRepository repository) {
    return !repository.getRepository().getConfig().getSubsections("svn-remote").isEmpty();
  }

  @NotNull
  public Repository2 getRepository() {
    return repository;
  }

  @NotNull
  public Runner getRunner() {
    return runner;
  }

  /**
   * JGit's view of the repository, opened on first use.
   *
   * @throws RebaseException for an Hg repository
   */
  @NotNull
  public synchronized GitRepository getGitRepository() {
    if (gitRepository == null) {
      if (repository.isHg()) {
        throw new RebaseException(repository + " is a Mercurial repository.");
      }
      gitRepository = new RepositoryOpener(Config2.getString("git.executable", "git")).open(repository.getRoot());
    }
    return gitRepository;
  }

  @NotNull
  public ContentAccess getContentAccess() {
    return new ContentAccess(getGitRepository());
  }

  @NotNull
  public ObjectWriter getObjectWriter() {
    return new ObjectWriter(getGitRepository());
  }

  @NotNull
  public IndexEditor getIndexEditor() {
    return new IndexEditor(getGitRepository());
  }

  public synchronized void release() {
    if (gitRepository != null) {
      gitRepository.close();
      gitRepository = null;
    }
  }
}
