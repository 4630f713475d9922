package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Progress of a todo-list rebase: the step being applied of all steps.
 */
final class TodoProgress {
  private final ProgressMonitor monitor;

  TodoProgress(@NotNull ProgressMonitor monitor) {
    this.monitor = monitor;
  }

  void step(int done, int total, @NotNull String message) {
    // Message first, so the new count shows with its matching text.
    monitor.setMessage(message);
    monitor.setProgress(done, total);
  }
}
