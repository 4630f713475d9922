package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One step on a rebase of a repository (start, continue, skip, abort), run as a job: its commands go
 * to the repository's output, and a step that stops (e.g. on a conflict) is reported with the
 * rebase's messages.
 */
public abstract class RebaseStep implements LoaderFactory<TaskContext> {
  private final LocalRepository repo;

  protected RebaseStep(@NotNull LocalRepository repo) {
    this.repo = repo;
  }

  /**
   * @param commit the commit HEAD was at when the step started
   * @return whether the step did its work
   */
  protected abstract boolean rebase(CommitInfo commit, ScopedHandle handle, TaskParams params, ProgressMonitor progress) throws RebaseException;

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    // Collects everything the step logs, output and errors alike, for the warning shown when it
    // stops.
    final List<String> messages = new ArrayList<>();
    final ScopedHandle handle = context.open(repo);
    String failure = null;
    try {
      final CommandListener environment = handle.getRunner().getListener();
      final TaskParams params = new TaskParams() {
        @Override
        public void logLine(String line) {
          messages.add(line);
        }

        @Override
        public void logError(String line) {
          messages.add(line);
        }

        @NotNull
        @Override
        public CommandOutput getCommandOutput() {
          return CommandSession.NONE.getHandler().getCommandOutput();
        }

        @Override
        public CommandListener getEnvironment() {
          return environment;
        }
      };
      // HEAD's commit is read before the step runs and handed to it as the starting point.
      rebase(handle.getRepo().getCommit(handle.getHead()), handle, params, monitor);
    }
    catch (RebaseException e) {
      // Only a RebaseException becomes a reported stop; other exceptions propagate, after the
      // handle is released.
      failure = e.getMessage();
    }
    finally {
      handle.release();
    }
    // An effectively final copy, so the lambda below can capture it.
    final String stopped = failure;
    // The result runs later with the filter; the warning and the refresh happen then, not inside
    // this job.
    return filter -> {
      if (stopped != null) {
        MessageBoxes.showWarning("Rebase", stopped, String.join("\n", messages), true, filter);
      }
      // Refreshes after a stop as well as after success.
      if (context instanceof RepositoryContext) {
        ((RepositoryContext)context).refresh();
      }
    };
  }
}
