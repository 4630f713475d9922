package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks out a branch, or a commit as detached HEAD.
 */
public final class CheckoutOps {
  private final Repo repo;

  CheckoutOps(@NotNull Repo repo) {
    this.repo = repo;
  }

  /**
   * @param paths only these files, or null for the whole tree
   * @param force whether local changes are thrown away
   */
  public void checkout(@NotNull Revision revision, @Nullable List<String> paths, boolean force, @NotNull CommandListener out,
                       @NotNull ProgressMonitor progress) {
    final List<String> args = new ArrayList<>();
    args.add("checkout");
    args.add("-q");
    if (force) {
      args.add("-f");
    }
    // A local branch is checked out by name so HEAD follows it. With paths, only those files
    // change and HEAD stays where it is. Anything else is checked out as a detached HEAD.
    if (revision instanceof RefState && ((RefState)revision).isLocal() || paths != null) {
      args.add(revision.name());
    }
    else {
      args.add("--detach");
      args.add(revision.name());
    }
    if (paths != null) {
      // "--" stops git from reading a path that looks like a revision or an option as one.
      args.add("--");
      args.addAll(paths);
    }
    progress.setMessage("Checking out " + revision.name());
    repo.run(out, args);
  }
}
