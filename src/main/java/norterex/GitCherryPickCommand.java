package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs {@code git cherry-pick --no-commit}: the commit's changes go into index and working tree.
 */
public final class GitCherryPickCommand extends GitCommand {
  public GitCherryPickCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
    super(repository, runner);
  }

  /**
   * @param mainlineParent for a merge commit, the 1-based parent whose changes are taken
   * @param recordOrigin   adds "(cherry picked from commit ...)" to git's message
   * @param allowEmpty     also picks commits that change nothing
   * @throws CherryPickException when git stops, e.g. at conflicts
   */
  public void run(@NotNull CommitRef commit, @Nullable Integer mainlineParent, boolean recordOrigin, boolean allowEmpty, @Nullable CommandListener listener) {
    final List<String> args = new ArrayList<>();
    args.add("cherry-pick");
    args.add("--no-commit");
    // -m picks the parent a merge commit is compared with; git refuses merge commits without it.
    if (mainlineParent != null) {
      args.add("-m");
      args.add(String.valueOf(mainlineParent));
    }
    if (recordOrigin) {
      args.add("-x");
    }
    if (allowEmpty) {
      args.add("--allow-empty");
    }
    // Options go before the commit id.
    args.add(commit.getId());
    final Runner.Result result = getRunner(listener).run(args);
    // Any non-zero exit, conflicts included, throws; the changes git made stay in index and
    // working tree.
    if (!result.isSuccess()) {
      throw new CherryPickException("git cherry-pick failed: " + result.getMessage());
    }
  }
}
