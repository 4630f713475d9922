/*
 * Builds the argument list for Mercurial's update command from a clean mode and a revision id,
 * then runs it through a checked runner made from the shared Runner and the optional listener.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Updates the working copy of a Mercurial repository.
 */
public final class HgWorkingTree {
  private final Runner runner;

  HgWorkingTree(@NotNull Runner runner) {
    this.runner = runner;
  }

  /**
   * {@code hg update [--clean] -r REV}.
   */
  public void update(@NotNull CleanMode mode, @NotNull RepoRef revision, @Nullable CommandListener listener, @NotNull ProgressMonitor monitor,
                     @NotNull CancelCheck cancelCheck) {
    monitor.setMessage("Updating the working copy");
    final List<String> args = new ArrayList<>();
    args.add("update");
    // Only CleanMode.CLEAN adds --clean; any other mode updates without it.
    if (mode == CleanMode.CLEAN) {
      args.add("--clean");
    }
    args.add("-r");
    args.add(revision.getId());
    // For CLEAN the arguments are update, --clean, -r and the revision id.
    HgCherryPickSupport.runner(runner, listener).runChecked(args.toArray(new String[0]));
  }
}
