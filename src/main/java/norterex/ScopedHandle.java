package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Config;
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

  /**
   * Renames local branches.
   */
  @NotNull
  public BranchStore getRenamer() {
    return new BranchStore(runner);
  }

  /**
   * Deletes local and remote-tracking branches.
   */
  @NotNull
  public BranchStore getBranchStore() {
    return new BranchStore(runner);
  }

  /**
   * Deletes what git-svn keeps of a remote branch beside its ref.
   */
  @NotNull
  public BranchStore getLocalBranchStore() {
    return new BranchStore(runner, new File(getGitRepository().getRepository().getDirectory(), "svn"));
  }

  @NotNull
  public TagStore getTagStore() {
    return new TagStore(runner);
  }

  /**
   * The repository's configuration as it is now.
   */
  @NotNull
  public Config getRepoConfig() {
    return getGitRepository().getRepository().getConfig();
  }

  /**
   * The refs and remotes as they are now.
   */
  @NotNull
  public RefStore getRefStore() {
    return new RefStore(RefLoader.load(new Repository3(repository)));
  }
}
