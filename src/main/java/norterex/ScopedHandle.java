package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A repository opened for one piece of work; release it when done.
 */
public final class ScopedHandle implements RepositorySource, WorkTreeSource {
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
  @Override
  public Runner getRunner() {
    return runner;
  }

  /**
   * The commit HEAD points at.
   *
   * @throws RebaseException if HEAD can't be resolved
   */
  @NotNull
  public SelectionModel getSelection() {
    try {
      final org.eclipse.jgit.lib.ObjectId head = getGitRepository().getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
      if (head == null) {
        throw new RebaseException(repository + " has no HEAD commit.");
      }
      return SelectionModel.of(CommitId.of(head));
    }
    catch (java.io.IOException e) {
      throw new RebaseException(e);
    }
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

  @NotNull
  public ResetCommand getReset() {
    return new ResetCommand(repository, runner, this, this);
  }

  /**
   * Where git keeps the message for the next commit.
   */
  @NotNull
  public File getMessageStore() {
    return new File(getGitRepository().getRepository().getDirectory(), "MERGE_MSG");
  }

  @NotNull
  @Override
  public WorkTree workTree() {
    final org.eclipse.jgit.lib.Repository jgit = getGitRepository().getRepository();
    return new WorkTree(jgit.getDirectory(), jgit.getIndexFile());
  }

  public synchronized void release() {
    if (gitRepository != null) {
      gitRepository.close();
      gitRepository = null;
    }
  }
}
