package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a rewrite in the background; the callback is told when it is done.
 */
public interface TaskExecutor {
  /**
   * Callers must not assume the rewrite is done when this returns.
   */
  void execute(@NotNull RewriteOperation operation, @NotNull CompletionCallback onFinish);
}
