package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A part of a progress: the sub-progress runs from start to end of total units of the whole.
 */
final class ProgressSplitter {
  private ProgressSplitter() {
  }

  @NotNull
  static ProgressMonitor split(@NotNull ProgressMonitor progress, int start, int end, int total) {
    return new ProgressMonitor() {
      @Override
      public void setMessage(@NotNull String message) {
        progress.setMessage(message);
      }

      @Override
      public void setProgress(int done, int all) {
        // Scaled by 1000 for finer steps, in long to avoid overflow, with done capped at all.
        // Start 2, end 4, total 10, done 1 of 2 gives 3000 of 10000.
        final int scaled = all <= 0 ? 0 : (int)((long)(end - start) * 1000 * Math.min(done, all) / all);
        progress.setProgress(start * 1000 + scaled, total * 1000);
      }
    };
  }
}
