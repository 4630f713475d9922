/*
 * Builds a git update-ref or symbolic-ref argument list and passes it to Repo.run, which reports
 * to the listener and throws a RebaseException if git fails. The overload depends on the second
 * argument: a commit moves the ref to it, a RefState makes the ref point at that ref.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Moves a ref to a commit, or points a symbolic ref (HEAD) at a branch.
 */
public final class RefUpdater {
  private final Repo repo;

  RefUpdater(@NotNull Repo repo) {
    this.repo = repo;
  }

  public void update(@NotNull RefState ref, @NotNull SelectionModel commit, @Nullable String message, @NotNull CommandListener out) {
    final List<String> args = new ArrayList<>();
    args.add("update-ref");
    // Without a message no -m is passed, so git writes the ref with no reflog message.
    if (message != null) {
      args.add("-m");
      args.add(message);
    }
    args.add(ref.getFullName());
    args.add(commit.getName());
    repo.run(out, args);
  }

  public void update(@NotNull RefState ref, @NotNull RefState target, @Nullable String message, @NotNull CommandListener out) {
    final List<String> args = new ArrayList<>();
    args.add("symbolic-ref");
    if (message != null) {
      args.add("-m");
      args.add(message);
    }
    args.add(ref.getFullName());
    args.add(target.getFullName());
    repo.run(out, args);
  }
}
