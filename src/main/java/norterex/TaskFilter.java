package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The staged entries, for a task that may be cancelled meanwhile.
 */
public final class TaskFilter implements Filters.Filter {
  private final CancelCheck cancelCheck;

  public TaskFilter(@NotNull CancelCheck cancelCheck) {
    this.cancelCheck = cancelCheck;
  }

  /**
   * @throws RebaseException once the task is cancelled
   */
  @Override
  public boolean accepts(@NotNull String statusLine) {
    // Checked on every status line, so a cancel stops a long listing within one line; the
    // exception unwinds the filtering caller.
    if (cancelCheck.isCancelled()) {
      throw new RebaseException(new CancelledException());
    }
    return Flags.STAGED.accepts(statusLine);
  }
}
