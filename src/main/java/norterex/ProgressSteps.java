package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Splits the progress of a job into equal steps.
 */
public final class ProgressSteps {
  private ProgressSteps() {
  }

  /**
   * The monitor of step index (from 0) of count: its progress is shown as that part of the whole.
   */
  @NotNull
  public static ProgressMonitor step(@NotNull ProgressMonitor progress, long index, long count) {
    return new ProgressMonitor() {
      @Override
      public void setMessage(@NotNull String message) {
        progress.setMessage(message);
      }

      @Override
      public void setProgress(int done, int total) {
        // Maps done of total to index*total+done of count*total; step 1 of 4 at 5 of 10 gives 15
        // of 40.
        progress.setProgress((int)(index * total + done), (int)(count * total));
      }
    };
  }
}
