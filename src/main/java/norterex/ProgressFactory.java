package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Progress of a repository's operation: the monitor's, with each message also written to the log.
 */
final class ProgressFactory {
  private static final Log LOG = Logs.getLog("norterex.progress");

  private ProgressFactory() {
  }

  @NotNull
  static ProgressMonitor create(@NotNull ScopedHandle handle, @NotNull CommandListener listener, @NotNull ProgressMonitor monitor) {
    return new ProgressMonitor() {
      @Override
      public void setMessage(@NotNull String message) {
        // Each message is logged with its repository before the wrapped monitor gets it; counts
        // pass through unlogged.
        LOG.debug(handle.getRepository() + ": " + message);
        monitor.setMessage(message);
      }

      @Override
      public void setProgress(int done, int total) {
        monitor.setProgress(done, total);
      }
    };
  }
}
