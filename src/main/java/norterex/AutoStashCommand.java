/*
 * Stashes a working tree's local changes with git stash before a subclass's execute runs, and pops
 * them afterwards whether execute returns or throws.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a command on a working tree with local changes: they are stashed before and applied again
 * afterwards, also when the command fails.
 */
abstract class AutoStashCommand {
  private final String title;
  private final ScopedHandle handle;
  private final Messenger context;
  private final ProgressMonitor monitor;

  AutoStashCommand(@NotNull String title, @NotNull ScopedHandle handle, @NotNull Messenger context, boolean useForegroundTask,
                   @NotNull ProgressMonitor monitor, StashSupplier stashSupplier, FilterContext filterContext) {
    this.title = title;
    this.handle = handle;
    this.context = context;
    this.monitor = monitor;
  }

  protected abstract void execute(boolean stashed, @NotNull ScopedHandle handle, Messenger context, ProgressMonitor monitor)
    throws RebaseException;

  void runWithAutoStash() throws RebaseException {
    // Stash only when the status reports changes; execute is told whether a stash was made.
    final boolean stashed = !handle.getRepo().getStatus().isClean(false, true);
    if (stashed) {
      handle.getRepo().run(null, java.util.List.of("stash", "push", "-q", "-m", "Auto-stash: " + title));
    }
    try {
      execute(stashed, handle, context, monitor);
    }
    finally {
      // The pop sits in finally so the changes come back even when execute throws RebaseException;
      // it is skipped when nothing was pushed, so an older stash entry is never popped by mistake.
      if (stashed) {
        handle.getRepo().run(null, java.util.List.of("stash", "pop", "-q"));
      }
    }
  }
}
