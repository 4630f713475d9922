package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository opened for one piece of work; release it when done.
 */
public final class ScopedHandle implements RepositorySource, WorkTreeSource {
  private final LocalRepository repository;
  private final Runner runner;
  /**
   * Opened on first use by getGitRepository and closed by release; both hold this object's lock.
   */
  private GitRepository gitRepository;

  public ScopedHandle(@NotNull LocalRepository repository, @NotNull Runner runner) {
    this.repository = repository;
    this.runner = runner;
  }

  /**
   * Whether the repository is bridged to Subversion (git-svn): it has an svn-remote section.
   */
  public static boolean isSvnRepository(@NotNull GitRepository repository) {
    // True as soon as any svn-remote subsection exists, whatever its content.
    return !repository.getRepository().getConfig().getSubsections("svn-remote").isEmpty();
  }

  @NotNull
  public LocalRepository getRepository() {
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
  public SelectionModel getHead() {
    try {
      final org.eclipse.jgit.lib.ObjectId head = getGitRepository().getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
      // JGit resolves to null when HEAD points at nothing, as in a repository without commits.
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
    // After release the next call opens the repository again.
    if (gitRepository == null) {
      if (repository.isHg()) {
        throw new RebaseException(repository + " is a Mercurial repository.");
      }
      // Uses the globally configured git executable, not the runner's.
      gitRepository = new RepositoryOpener(GlobalSettings.getString("git.executable", "git")).open(repository.getRoot());
    }
    return gitRepository;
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
  public GitCherryPickCommand getCherryPick() {
    return new GitCherryPickCommand(repository, runner);
  }

  @NotNull
  public GitCommitCommand getCommit() {
    return new GitCommitCommand(repository, runner);
  }

  /**
   * The working tree status as {@code git status --porcelain} lists it.
   */
  @NotNull
  public List<String> getStatus() {
    // A separate runner with CommandListener.NONE keeps this query out of the reported commands. A
    // non-zero exit throws.
    return new Runner(runner.getExecutable(), runner.getWorkDir(), CommandListener.NONE).runChecked("status", "--porcelain").getOutput();
  }

  /**
   * The template for messages of commits made from other commits; none is configured.
   */
  @Nullable
  public MessageTemplate getMessageTemplate() {
    return null;
  }

  @NotNull
  public ResetCommand getReset() {
    return new ResetCommand(repository, runner, this, this);
  }

  /**
   * Where the program keeps the message for the next commit, in the .git directory.
   */
  @NotNull
  public ContentAccess getContentAccess() {
    return new ContentAccess(getGitRepository().getRepository());
  }

  /**
   * The encoding of the repository's text files.
   */
  @NotNull
  public String getEncoding() {
    return "UTF-8";
  }

  @NotNull
  public File getMessageStore() {
    // A plain file in the .git directory; the path is the same on every call.
    return new File(getGitRepository().getRepository().getDirectory(), "NORTEREX_MSG");
  }

  @NotNull
  @Override
  public WorkTree workTree() {
    final org.eclipse.jgit.lib.Repository jgit = getGitRepository().getRepository();
    return new WorkTree(jgit.getDirectory(), jgit.getIndexFile());
  }

  @NotNull
  public Repo getRepo() {
    // A new Repo on every call; the command objects built from it share none.
    return new Repo(this);
  }

  @NotNull
  public RebaseCommand getRebaseCommands() {
    return new RebaseCommand(this);
  }

  @NotNull
  public MergeRecursiveCommand getMerger() {
    return new MergeRecursiveCommand(repository, runner);
  }

  @NotNull
  public CheckoutOps getCheckoutOps() {
    return new CheckoutOps(getRepo());
  }

  @NotNull
  public RefUpdater getRefUpdater() {
    return new RefUpdater(getRepo());
  }

  @NotNull
  public Committer getCommitter() {
    return new Committer(getRepo());
  }

  @NotNull
  public Cleaner getCleaner() {
    return new Cleaner(getRepo());
  }

  @NotNull
  public IndexOps getIndexOps() {
    return new IndexOps(getRepo());
  }

  @NotNull
  public Conflicts getConflicts() {
    return new Conflicts(getRepo());
  }

  @NotNull
  public DirtyCheck getDirtyCheck() {
    return new DirtyCheck(getRepo());
  }

  @NotNull
  public HookRunner getHookRunner() {
    return new HookRunner(getRepo(), repository.getRoot());
  }

  /**
   * The remotes as the repository's refs and configuration give them now.
   */
  @NotNull
  public RemoteSource getRemotes() {
    return new RemoteSource(RefLoader.loadGit(getGitRepository()));
  }

  /**
   * Where the commands run through this handle are reported.
   */
  @NotNull
  public CommandListener getListener() {
    return runner.getListener();
  }

  @NotNull
  public PushCommand getPushCommand() {
    return new PushCommand(repository, runner, this);
  }

  @NotNull
  public SvnPush getSvnPush() {
    return new SvnPush(repository, runner);
  }

  @NotNull
  public CommitWalker getWalker() {
    return new CommitWalker(getGitRepository());
  }

  public synchronized void release() {
    if (gitRepository != null) {
      // Later getters that need JGit open the repository again.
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
   * Deletes a git-svn branch in the SVN repository and what git-svn keeps of it beside its ref.
   */
  @NotNull
  public BranchStore getSvnBranchStore() {
    // The svn directory inside the .git directory.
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
    // Loads the refs anew on every call.
    return new RefStore(RefLoader.load(new OpenRepository(repository)));
  }

  /**
   * Creates local branches.
   */
  @NotNull
  public BranchCreator getBranchCreator() {
    return (branch, start, force, context) -> {
      // Gives for example "branch -q -f topic refs/heads/main". Without a start, git branches from
      // HEAD.
      final List<String> args = new java.util.ArrayList<>(List.of("branch", "-q"));
      if (force) {
        args.add("-f");
      }
      args.add(branch.getName());
      if (start != null) {
        args.add(start.getFullName());
      }
      // The command runs through getRepo(); the context argument is not passed on.
      getRepo().run(null, args);
    };
  }

  /**
   * Creates a local branch, from the start or HEAD.
   */
  public interface BranchCreator {
    void create(@NotNull RefState branch, @Nullable RefState start, boolean force, @NotNull CommandListener context);
  }

  /**
   * Merges into the current branch.
   */
  @NotNull
  public MergeCommand getMergeCommand() {
    return new MergeCommand();
  }

  /**
   * Creates tags: annotated with a message, else lightweight.
   */
  @NotNull
  public TagCommand getTagCommand() {
    return (name, target, force, message, context) -> {
      // A message gives "tag -f -a -m msg name target". A null message makes a lightweight tag.
      final List<String> args = new java.util.ArrayList<>(List.of("tag"));
      if (force) {
        args.add("-f");
      }
      if (message != null) {
        args.addAll(List.of("-a", "-m", message));
      }
      args.add(name);
      args.add(target.name());
      getRepo().run(null, args);
    };
  }

  /**
   * Deletes local branches, merged or not.
   */
  @NotNull
  public BranchDeleter getBranchDeleteCommand() {
    // -D deletes the branch even if it is not merged.
    return (branch, context) -> getRepo().run(null, List.of("branch", "-D", branch.getName()));
  }

  public interface TagCommand {
    void createTag(@NotNull String name, @NotNull Revision target, boolean force, @Nullable String message, @NotNull CommandListener context);
  }

  public interface BranchDeleter {
    void delete(@NotNull RefState branch, @NotNull CommandListener context);
  }

  public final class MergeCommand {
    /**
     * Merges the branch, fast-forward when possible.
     */
    public void merge(@NotNull RefState branch, @NotNull CommandListener context) {
      // Commits, allows fast-forward, no squash, and uses git's own message.
      merge(branch, true, true, true, false, null, context);
    }

    /**
     * @param commit      whether the merge is committed
     * @param fastForward whether a fast-forward may replace the merge commit
     * @param edit        unused: the message is given or git's own
     * @param squash      whether the changes are only staged as one (no merge commit)
     * @throws RebaseException when the merge stops, e.g. with conflicts
     */
    public void merge(@NotNull RefState branch, boolean commit, boolean fastForward, boolean edit, boolean squash,
                      @Nullable String message, @NotNull CommandListener context) {
      final List<String> args = new java.util.ArrayList<>(List.of("merge", "-q"));
      // With squash, the fast-forward and commit flags and the message are all left out.
      if (squash) {
        args.add("--squash");
      }
      else {
        // For example, commit false and fastForward false give "merge -q --no-ff --no-commit
        // refs/heads/b".
        args.add(fastForward ? "--ff" : "--no-ff");
        if (!commit) {
          args.add("--no-commit");
        }
      }
      if (message != null && !squash) {
        args.add("-m");
        args.add(message);
      }
      args.add(branch.getFullName());
      getRepo().run(null, args);
    }
  }

  /**
   * The refs of the repository: a symbolic ref (HEAD) resolves to the ref it points at; a detached
   * HEAD or a plain commit resolves to none.
   */
  @NotNull
  public Refs getRefs() {
    return revision -> {
      final Runner.Result result = getRepo().query("rev-parse", "--symbolic-full-name", revision.name());
      // A failed query or empty output becomes "", which falls through to empty below.
      final String name = result.isSuccess() && !result.getOutput().isEmpty() ? result.getOutput().get(0).trim() : "";
      // Only names under refs/ count; a detached HEAD or a commit ID yields empty.
      return name.startsWith(org.eclipse.jgit.lib.Constants.R_REFS) ? java.util.Optional.of(RefState.of(name)) : java.util.Optional.empty();
    };
  }

  public interface Refs {
    @NotNull
    java.util.Optional<RefState> resolve(@NotNull Revision revision);
  }

  /**
   * The settings the repository keeps for itself (.git/norterex.config, see RootSettingsFile).
   */
  @NotNull
  public RootOptions getRootOptions() {
    // Opens the file again on each call, with the file system JGit detected.
    return () -> RootSettingsFile.open(repository.getRoot(), org.eclipse.jgit.util.FS.DETECTED);
  }

  public interface RootOptions {
    @NotNull
    RootSettingsFile getOptions();
  }
}
