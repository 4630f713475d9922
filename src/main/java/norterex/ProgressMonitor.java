package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the progress of a longer running step: a message saying what happens now, and how far
 * it got.
 */
public interface ProgressMonitor {

  /**
   * Ignores all progress.
   */
  ProgressMonitor NONE = new ProgressMonitor() {
    // A shared monitor that drops both messages and counts, for callers that must pass a monitor
    // but want nothing shown.
    @Override
    public void setMessage(@NotNull String message) {
    }

    @Override
    public void setProgress(int done, int total) {
    }
  };

  void setMessage(@NotNull String message);

  /**
   * @param done  the finished part, 0 to total
   * @param total the whole work
   */
  void setProgress(int done, int total);
}
