package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Brings the views of a repository's working tree up to date after a task changed its files.
 */
public final class WorkTreeRefresh {
  private WorkTreeRefresh() {
  }

  /**
   * The whole working tree may have changed.
   */
  public static void refreshAll(@Nullable Object snapshot, @NotNull ScopedHandle handle, @NotNull TaskParams params, @NotNull TaskOptions options,
                                @NotNull ProgressMonitor progress, @NotNull CancelCheck cancelCheck) {
    progress.setMessage("Refreshing the working tree");
    options.notifyChanged(handle.getRepository(), RefMode.RECURSIVE, true);
  }
}
