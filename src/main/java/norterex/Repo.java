package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the rebase engine reads of a Git repository: its git directory, HEAD, revisions and commits.
 */
public final class Repo implements CommitHistory {
  private final ScopedHandle handle;

  Repo(@NotNull ScopedHandle handle) {
    this.handle = handle;
  }

  @NotNull
  public File getGitDir() {
    return handle.getGitRepository().getRepository().getDirectory();
  }

  @NotNull
  public SelectionModel getHead() {
    return handle.getHead();
  }

  @NotNull
  public SelectionModel getHeadSelection() {
    return handle.getHead();
  }

  /**
   * @throws RebaseException if git does not know the revision
   */
  @NotNull
  public SelectionModel resolve(@NotNull Revision revision) {
    // "^{commit}" peels a tag to its commit and fails for non-commits; "-q --verify" makes an
    // unknown name fail without an error message.
    final Runner.Result result = query("rev-parse", "-q", "--verify", revision.name() + "^{commit}");
    // A failure and empty output both count as an unknown revision.
    if (!result.isSuccess() || result.getOutput().isEmpty()) {
      throw new RebaseException("Unknown revision " + revision.name());
    }
    return SelectionModel.of(new CommitId(result.getOutput().get(0).trim()));
  }

  /**
   * The checked out branch, or null for a detached HEAD.
   */
  @Nullable
  public RefState getCurrentBranch() {
    // "symbolic-ref -q" fails quietly on a detached HEAD, giving null; otherwise the output is the
    // full name, e.g. refs/heads/main.
    final Runner.Result result = query("symbolic-ref", "-q", "HEAD");
    return result.isSuccess() && !result.getOutput().isEmpty() ? RefState.of(result.getOutput().get(0).trim()) : null;
  }

  @NotNull
  public CommitInfo getCommit(@NotNull SelectionModel commit) {
    // The walk is closed after the one parse; RebaseException is unchecked, so the IOException
    // leaves as that.
    try (RevWalk walk = new RevWalk(handle.getGitRepository().getRepository())) {
      // The commit's name must be a full 40-character hex id for ObjectId.fromString.
      return CommitInfo.of(walk.parseCommit(ObjectId.fromString(commit.getName())));
    }
    catch (IOException e) {
      throw new RebaseException(e);
    }
  }

  @NotNull
  public RepoStatus getStatus() {
    return new RepoStatus(this);
  }

  /**
   * Runs git without reporting the command, for queries.
   */
  @NotNull
  Runner.Result query(@NotNull String... args) {
    // A new runner at the repository root on every call; failures come back in the result, so
    // callers check isSuccess.
    return new Runner(handle.getRunner().getExecutable(), handle.getRepository().getRoot(), CommandListener.NONE).run(args);
  }

  /**
   * Runs git reporting to the listener; a failure throws.
   */
  @NotNull
  Runner.Result run(@Nullable CommandListener listener, @NotNull List<String> args) {
    // Without a listener the handle's own runner is used; with one, a runner with the same
    // executable at the repository root reports to it.
    final Runner runner = listener == null ? handle.getRunner() : new Runner(handle.getRunner().getExecutable(), handle.getRepository().getRoot(), listener);
    final Runner.Result result = runner.run(args);
    if (!result.isSuccess()) {
      // The message names the whole command line and git's output.
      throw new RebaseException("git " + String.join(" ", args) + " failed: " + result.getMessage());
    }
    return result;
  }
}
