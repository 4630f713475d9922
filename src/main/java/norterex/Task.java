package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Work run off the GUI thread by a {@link JobRunner}; its result is completed on the GUI thread.
 */
public interface Task {
  /**
   * The tasks that must have run before this one.
   */
  @NotNull
  Set getPrerequisites();

  /**
   * Runs off the GUI thread; the returned result is completed later on it, so GUI work belongs in
   * the result.
   */
  TaskResult execute(@NotNull TaskContext context, @NotNull TaskParams params, @NotNull TaskOptions options,
                     @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck) throws RebaseException;
}
