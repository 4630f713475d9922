package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs jobs off the GUI thread.
 */
public interface JobScheduler {
  /**
   * Per this type's rule the job runs off the GUI thread, so it must not touch SWT widgets
   * directly.
   */
  void execute(@NotNull Runnable job);
}
