package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Commits the index with the message and author of another commit (a replayed one).
 */
public final class Committer {
  private final Repo repo;

  Committer(@NotNull Repo repo) {
    this.repo = repo;
  }

  /**
   * @param keepAuthor whether the original author and date are kept, else only the message
   * @throws RebaseException if git commits nothing (e.g. an empty change)
   */
  public void commit(@NotNull SelectionModel original, boolean keepAuthor, @NotNull CommandListener out, @NotNull ProgressMonitor monitor) {
    final List<String> args = new ArrayList<>();
    args.add("commit");
    args.add("-q");
    // --no-verify skips the pre-commit and commit-msg hooks for the replayed commit.
    args.add("--no-verify");
    if (keepAuthor) {
      // -C reuses the message, author and author date of the original commit.
      args.add("-C");
      args.add(original.getName());
    }
    else {
      args.add("-m");
      // Only the message is reused; author and date become the current ones.
      args.add(repo.getCommit(original).getMessage());
    }
    monitor.setMessage("Committing " + original.getName());
    repo.run(out, args);
  }
}
