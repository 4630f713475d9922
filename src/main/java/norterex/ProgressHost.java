package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Shows that a job runs (its name), and that it ended (null); on the GUI thread.
 */
public interface ProgressHost {
  /**
   * Called with the name when a job starts, and with null once it ends.
   */
  void setProgress(@Nullable String jobName);
}
