package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends the commits of branches back to the Subversion repository a git-svn clone came from
 * (git svn dcommit).
 */
public final class SvnPush extends GitCommand {
  public SvnPush(@NotNull LocalRepository repository, @NotNull Runner runner) {
    super(repository, runner);
  }

  /**
   * @param baseRef  the svn-remote the clone follows, for the log
   * @param refs     the branches to send, null for the current one
   * @param distance per branch how many commits below its tip to stop (null: up to the tip)
   */
  public void push(@Nullable RefLabel baseRef, @Nullable List<RefState> refs, @Nullable Map distance, boolean force,
                   @Nullable CommandListener listener, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancelCheck) {
    // Without refs, a single dcommit of the current branch runs, with no progress message or
    // cancel check.
    if (refs == null) {
      execute("svn", List.of("dcommit"), listener);
      return;
    }
    for (RefState ref : refs) {
      // Checked before each branch. Branches already sent stay sent, and the remaining ones are
      // not sent.
      if (cancelCheck.isCancelled()) {
        return;
      }
      // The distance map is keyed by the RefState. A branch without an entry is sent up to its
      // tip.
      final Integer below = distance != null ? (Integer) distance.get(ref) : null;
      progress.setMessage("Pushing " + ref.getName() + (baseRef != null ? " to " + baseRef : ""));
      final List<String> args = new ArrayList<>(List.of("dcommit"));
      // "~n" names the commit n below the tip, so with 2 the last two commits of the branch stay
      // unsent.
      args.add(ref.getFullName() + (below != null ? "~" + below : ""));
      execute("svn", args, listener);
    }
  }
}
