package norterex;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the git-flow operations on one opened repository: the checks before an operation, and
 * the steps that keep a flow branch in line with its copy on the configured remote (fetch, bring up
 * to date, push, delete).
 */
public abstract class FlowBase {
  protected static final Log LOG = Logs.getLog("norterex.gitflow");

  protected final GitFlowConfig config;
  protected final ScopedHandle handle;
  protected final Messenger context;

  protected FlowBase(@NotNull GitFlowConfig config, @NotNull ScopedHandle handle, @NotNull Messenger context) {
    this.config = config;
    this.handle = handle;
    this.context = context;
  }

  /**
   * The branches of this flow.
   */
  public Set listBranches() {
    // An empty prefix lists all local branches.
    return listBranchesWithPrefix("", false);
  }

  /**
   * The names of the local branches (or tags) that start with the prefix.
   */
  @NotNull
  protected Set<String> listBranchesWithPrefix(@NotNull String prefix, boolean tags) {
    // Keeps git's order and drops duplicates.
    final Set<String> result = new LinkedHashSet<>();
    for (String name : git("for-each-ref", "--format=%(refname:short)", (tags ? Constants.R_TAGS : Constants.R_HEADS) + prefix + "*").getOutput()) {
      // Only short names that start with the prefix are kept.
      if (name.startsWith(prefix)) {
        result.add(name);
      }
    }
    return result;
  }

  /**
   * Refuses to start while the working tree has changes or a merge or rebase is under way.
   */
  protected void ensureClean() throws FlowException {
    // MERGE_HEAD in the git folder means a merge is under way; checked first so its hint wins over
    // the local-changes one.
    if (new java.io.File(handle.getRepo().getGitDir(), "MERGE_HEAD").exists()) {
      throw new FlowException("A merge is in progress.", getConflictHint());
    }
    if (!handle.getRepo().getStatus().isClean(false, true)) {
      throw new FlowException("The working tree has local changes.", "Commit or stash them first.");
    }
  }

  /**
   * The branch to create, after checking that it does not exist yet.
   */
  @NotNull
  protected RefState createBranch(@NotNull RefState branch) throws FlowException {
    // The name is checked before the repository is asked whether it exists.
    final String error = CommitListProvider.validateBranchName(branch.getName());
    if (error != null) {
      throw new FlowException(error, "Choose another name.");
    }
    if (exists(branch)) {
      throw new FlowException("Branch '" + branch.getName() + "' already exists.", "Choose another name.");
    }
    return branch;
  }

  /**
   * Checks that the tag does not exist yet.
   */
  protected void createTag(@NotNull RefState tag) throws FlowException {
    if (exists(tag)) {
      throw new FlowException("Tag '" + tag.getName() + "' already exists.", "Choose another name.");
    }
  }

  /**
   * Fetches the branch from the configured remote, when that has it.
   */
  protected void fetchBranch(@NotNull RefState branch) {
    final String remote = getRemoteName();
    // ls-remote with --exit-code fails when the remote has no such branch, and nothing is fetched
    // then.
    if (remote != null && git("ls-remote", "--exit-code", "--heads", remote, branch.getName()).isSuccess()) {
      // Updates the remote-tracking ref directly, e.g. feature/x on origin into
      // refs/remotes/origin/feature/x.
      run("fetch", "-q", remote, branch.getFullName() + ":" + Constants.R_REMOTES + remote + "/" + branch.getName());
    }
  }

  /**
   * Brings the local branch up to its copy on the remote when it is behind; when both have own
   * commits, the callback decides unless diverging is allowed.
   */
  protected void mergeInto(@NotNull RefState branch, boolean allowDiverged, @NotNull FlowCallback callback) {
    final RefState remote = getRemoteBranch(branch);
    // Nothing to do without a remote copy, or when the local branch already contains it.
    if (remote == null || isUpToDate(remote, branch)) {
      return;
    }
    // The local branch is only behind, so it can move forward.
    if (isUpToDate(branch, remote)) {
      if (branch.equals(handle.getRepo().getCurrentBranch())) {
        // For the checked-out branch a fast-forward merge also updates the working tree.
        run("merge", "-q", "--ff-only", remote.getFullName());
      }
      else {
        // Any other branch only has its ref moved, without a checkout.
        run("update-ref", branch.getFullName(), remote.getFullName());
      }
    }
    else if (!allowDiverged) {
      // Both have own commits; with allowDiverged the branch is left as it is.
      callback.diverged(branch, remote);
    }
  }

  protected void checkout(@NotNull RefState branch) {
    handle.getCheckoutOps().checkout(branch, null, false, context, ProgressMonitor.NONE);
  }

  /**
   * Whether the second contains all commits of the first.
   */
  protected boolean isUpToDate(@NotNull RefState commits, @NotNull RefState branch) {
    // Exit code 0 means ancestor or equal; any other exit, an error included, reads as false.
    return git("merge-base", "--is-ancestor", commits.getFullName(), branch.getFullName()).isSuccess();
  }

  /**
   * Pushes the branch to the configured remote.
   */
  protected void pushBranch(@NotNull RefState branch) {
    final String remote = getRemoteName();
    if (remote != null) {
      // Same ref name on both sides, so the remote gets the branch under its local name.
      run("push", "-q", remote, branch.getFullName() + ":" + branch.getFullName());
    }
  }

  /**
   * Pushes the tag to the configured remote.
   */
  protected void pushTag(@NotNull RefState tag) {
    // The tag's full name serves as the push refspec the same way a branch's does.
    pushBranch(tag);
  }

  /**
   * Deletes the branch on the configured remote by pushing an empty source.
   */
  protected void deleteRemoteBranch(@NotNull RefState branch) {
    // A non-null result implies the remote name is known, so getRemoteName() is not null below.
    if (getRemoteBranch(branch) != null) {
      // An empty source before the colon deletes the ref on the remote.
      run("push", "-q", getRemoteName(), ":" + branch.getFullName());
    }
  }

  /**
   * The remote-tracking copy of the local branch on the configured remote, if there is one.
   */
  @Nullable
  protected RefState getRemoteBranch(@NotNull RefState branch) {
    final String remote = getRemoteName();
    if (remote == null) {
      return null;
    }
    final RefState remoteBranch = RefState.forRemote(config.getRemote(), branch.getName());
    // Checks the local remote-tracking ref, so the answer reflects the last fetch.
    return exists(remoteBranch) ? remoteBranch : null;
  }

  @NotNull
  protected String getConflictHint() {
    return "Resolve the conflicts, commit, and finish again.";
  }

  @Nullable
  private String getRemoteName() {
    final RefKey remote = config.getRemote();
    // The configured remote only counts when the repository has a remote of that name.
    return remote != null && handle.getGitRepository().getRepository().getRemoteNames().contains(remote.getName()) ? remote.getName() : null;
  }

  private boolean exists(@NotNull RefState ref) {
    // rev-parse -q --verify succeeds only when the ref resolves.
    return git("rev-parse", "-q", "--verify", ref.getFullName()).isSuccess();
  }

  private Runner.Result git(@NotNull String... args) {
    // Returns the result for the caller to check.
    return new Runner(handle.getRunner().getExecutable(), handle.getRepository().getRoot(), CommandListener.NONE).run(args);
  }

  private void run(@NotNull String... args) {
    // Runs through the repository itself, unlike git(), which returns its result.
    handle.getRepo().run(null, List.of(args));
  }

  /**
   * Decides what happens when a local flow branch and its remote copy both have own commits.
   */
  public interface FlowCallback {
    void diverged(@NotNull RefState branch, @NotNull RefState remote) throws RebaseException;
  }
}
