/*
 * Runs git fetch --all for each listed repository on the task thread, opening one repository
 * handle at a time and stopping early when cancelled. The window's repository context is refreshed
 * whatever happens: after success, cancellation or failure. A fetch failure becomes an error
 * dialog shown when the result completes; otherwise the result does nothing.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fetches all remotes of the repositories (git fetch --all), then reads the window's repository again.
 */
final class FetchTask implements LoaderFactory<TaskContext> {
  private final List<RefDescriptor> repositories;
  private final RepositoryContext settings;

  FetchTask(@NotNull List repositories, @NotNull RepositoryContext settings) {
    this.repositories = repositories;
    this.settings = settings;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    try {
      for (RefDescriptor repository : repositories) {
        // Cancellation is checked only before each repository's fetch.
        if (cancelCheck.isCancelled()) {
          break;
        }
        monitor.setMessage("Fetching " + repository);
        final ScopedHandle handle = context.open(repository.getRepository());
        try {
          handle.getRunner().runChecked("fetch", "--all");
        }
        finally {
          // Released in finally, so a throwing fetch still frees its handle.
          handle.release();
        }
      }
    }
    catch (RebaseException e) {
      // The first failure skips the remaining repositories; String.valueOf turns a null message
      // into the text null.
      return filter -> MessageBoxes.showError(PullMessages.fetchTitle(), "Fetching failed.", String.valueOf(e.getMessage()), false, filter);
    }
    finally {
      settings.refreshNow();
    }
    return filter -> {
    };
  }
}
