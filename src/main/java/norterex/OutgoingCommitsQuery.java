package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the commits of a branch that the remote does not have yet (git rev-list upstream..branch, or
 * branch --not --remotes).
 */
final class OutgoingCommitsQuery {
  @Nullable
  private final OutgoingCommits result;

  private OutgoingCommitsQuery(@Nullable OutgoingCommits result) {
    this.result = result;
  }

  /**
   * @param firstParent only the first parents of merges
   * @param upstream    compare with the branch's upstream when it has one, else with all remote branches
   * @return null when cancelled
   */
  @Nullable
  static OutgoingCommitsQuery run(@NotNull RefState branch, @NotNull ScopedHandle session, boolean firstParent, boolean upstream,
                                  @NotNull CancelCheck cancelCheck) {
    // Cancellation is checked only here; once git runs, the query goes to the end.
    if (cancelCheck.isCancelled()) {
      return null;
    }
    final Runner git = new Runner(session.getRunner().getExecutable(), session.getRunner().getWorkDir(), CommandListener.NONE);
    // For the current branch "HEAD" is used, so "HEAD@{upstream}" names the upstream of the
    // checked-out branch.
    final String name = branch.isHead() ? "HEAD" : branch.getFullName();
    // With -q --verify the command fails and prints nothing when there is no upstream, which leads
    // to the --remotes fallback below.
    final Runner.Result tracked = upstream ? git.run("rev-parse", "-q", "--verify", name + "@{upstream}") : null;
    final List<String> args = new ArrayList<>(List.of("rev-list"));
    if (firstParent) {
      args.add("--first-parent");
    }
    args.add(name);
    // The first output line is the upstream's id. Excluding it leaves only the commits the
    // upstream lacks.
    if (tracked != null && tracked.isSuccess() && !tracked.getOutput().isEmpty()) {
      args.add("^" + tracked.getOutput().get(0).trim());
    }
    else {
      args.add("--not");
      args.add("--remotes");
    }
    final Runner.Result result = git.run(args);
    if (!result.isSuccess()) {
      // A failed git run gives a query whose result is null. The method returns null only when
      // cancelled.
      return new OutgoingCommitsQuery(null);
    }
    final List<CommitId> ids = new ArrayList<>();
    for (String line : result.getOutput()) {
      // One id per output line; no output gives an empty list.
      ids.add(new CommitId(line.trim()));
    }
    return new OutgoingCommitsQuery(new OutgoingCommits(ids));
  }

  @Nullable
  OutgoingCommits getResult() {
    return result;
  }
}
