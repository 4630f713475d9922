package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Merges a revision into HEAD with {@code git merge}: as fast-forward only, as merge commit, or
 * (neither) into the working tree and index only, to be committed later. A conflict is reported and
 * leaves the merge in progress.
 */
final class MergeJob implements LoaderFactory<TaskContext> {
  private final LocalRepository repository;
  private final Revision target;
  private final boolean fastForward;
  private final boolean mergeCommit;

  MergeJob(@NotNull LocalRepository repository, @NotNull Revision target, boolean fastForward, boolean mergeCommit) {
    this.repository = repository;
    this.target = target;
    this.fastForward = fastForward;
    this.mergeCommit = mergeCommit;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    final List<String> args = new ArrayList<>();
    args.add("merge");
    // When fastForward is set, mergeCommit is ignored.
    if (fastForward) {
      args.add("--ff-only");
    }
    else {
      args.add("--no-ff");
      // --no-edit commits with git's default message. --no-commit stops before the commit, leaving
      // the result in the working tree and index.
      args.add(mergeCommit ? "--no-edit" : "--no-commit");
    }
    args.add(target.name());
    monitor.setMessage("Merging " + target.name());
    final ScopedHandle handle = context.open(repository);
    final Runner.Result result;
    try {
      // The handle is released even when run throws. The result is only shown later.
      result = handle.getRunner().run(args);
    }
    finally {
      handle.release();
    }
    // Reporting and refresh happen when the returned result is applied, not inside execute.
    return filter -> {
      if (!result.isSuccess()) {
        final List<String> lines = new ArrayList<>(result.getOutput());
        lines.addAll(result.getErrors());
        // Exit code 1 counts as conflicts only for a non-fast-forward merge. An --ff-only failure
        // is never reported as a conflict.
        final String header = result.getExitCode() == 1 && !fastForward ? "Merging failed with conflicts." : "Merging failed.";
        MessageBoxes.showWarning(MergeTexts.getTitle(), header, String.join("\n", lines), true, filter);
      }
      // The refresh runs after a failure too, so a merge left in progress is shown.
      if (context instanceof RepositoryContext) {
        ((RepositoryContext)context).refresh();
      }
    };
  }
}
