package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A job that runs off the GUI thread. Its {@link TaskResult} is completed afterwards on the GUI
 * thread.
 *
 * @param <C> what the job opens repositories through, e.g. {@link TaskContext}
 */
public interface LoaderFactory<C> {
  /**
   * Runs off the GUI thread, so it must not touch SWT widgets directly.
   */
  @NotNull
  TaskResult execute(@NotNull C context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck, @NotNull FilterContext filterContext);
}
