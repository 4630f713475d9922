/*
 * Finishes a pull once its work is done: the repository view is read again, a one-line summary
 * goes to the progress monitor, and the caller gets back a GUI-side result. That result is a
 * conflict warning when a rebase stopped part way, and otherwise it does nothing.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finishes a pull: reads the repository again, tells the progress what happened, and warns when a
 * rebase stopped at a conflict.
 */
final class PullResultTask implements LoaderFactory<TaskContext> {
  private final Map results;
  private final boolean hadActivity;
  @Nullable
  private final Boolean fastForward;
  private final boolean rebaseActive;
  private final boolean rebaseFinished;
  private final RepositoryContext settings;
  private final ProgressMonitor progress;
  private final boolean upToDate;

  PullResultTask(@NotNull Map results, boolean hadActivity, @Nullable Boolean fastForward, boolean rebaseActive, boolean rebaseFinished,
                 @NotNull RepositoryContext settings, @NotNull ProgressMonitor progress, boolean upToDate, @Nullable StashSupplier stashes) {
    this.results = results;
    this.hadActivity = hadActivity;
    this.fastForward = fastForward;
    this.rebaseActive = rebaseActive;
    this.rebaseFinished = rebaseFinished;
    this.settings = settings;
    this.progress = progress;
    this.upToDate = upToDate;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    // The repository is refreshed before the message is set and before any warning is shown.
    settings.refreshNow();
    // The message is chosen in order: no activity gives "Nothing pulled.", then up to date, then a
    // fast-forward suffix only when fastForward is exactly TRUE. For example, hadActivity true,
    // upToDate false and fastForward null ends the text with a plain ".".
    progress.setMessage(!hadActivity ? "Nothing pulled." : upToDate ? "Pulled from " + results.values() + ": already up to date."
                        : "Pulled from " + results.values() + (Boolean.TRUE.equals(fastForward) ? " (fast-forward)." : "."));
    // The warning is returned only for a rebase that was started and did not finish; a finished
    // rebase or no rebase falls through to the empty result.
    if (rebaseActive && !rebaseFinished) {
      return filter -> MessageBoxes.showWarning(PullMessages.title(), "The rebase stopped at a conflict.",
                                                "Resolve the conflicts, then continue or abort the rebase.", false, filter);
    }
    // Nothing is left to do on the GUI side.
    return filter -> {
    };
  }
}
