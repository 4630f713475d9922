package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Replays the commits of a branch onto a base as git's todo list does (git rebase), one step after
 * the other.
 */
final class TodoRebaser {
  private final ScopedHandle handle;
  private final TodoProgress progress;

  TodoRebaser(@NotNull ScopedHandle handle, @NotNull TodoProgress progress) {
    this.handle = handle;
    this.progress = progress;
  }

  /**
   * @throws TodoException when a step stops (the rebase stays in progress)
   */
  void run(@NotNull String base, @NotNull String head) throws TodoException {
    // Counts the non-merge commits in base..head, oldest first, only for the progress total; git
    // rebase does the replay itself.
    final List<String> steps = handle.getRepo().query("rev-list", "--reverse", "--no-merges", base + ".." + head).getOutput();
    progress.step(0, steps.size(), "Rebasing " + head + " onto " + base);
    final Runner.Result result = handle.getRunner().run("rebase", base, head);
    if (!result.isSuccess()) {
      // On failure git's message is thrown and the rebase left as git stopped it.
      throw new TodoException(result.getMessage());
    }
    progress.step(steps.size(), steps.size(), "Rebased " + head);
  }
}
