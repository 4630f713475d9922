package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Brings the views of a repository's working tree up to date after a task changed its files. A
 * snapshot keeps the status from before the change, so that only a real change is told.
 */
public final class WorkTreeRefresh {
  private final LocalRepository repository;
  private final ScopedHandle handle;
  private final List<String> status;

  private WorkTreeRefresh(@NotNull ScopedHandle handle) {
    this.repository = handle.getRepository();
    this.handle = handle;
    // The status captured at snapshot time; refreshChanges compares against this list.
    this.status = handle.getStatus();
  }

  @NotNull
  public static WorkTreeRefresh snapshot(@NotNull ScopedHandle handle) {
    return new WorkTreeRefresh(handle);
  }

  /**
   * Tells the options of a change of the working tree when its status differs from the snapshot's.
   */
  public static void refreshChanges(@NotNull WorkTreeRefresh snapshot, @Nullable Object paths, boolean index, boolean workingTree, @NotNull TaskParams params,
                                    @NotNull TaskOptions options, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancelCheck) {
    progress.setMessage("Refreshing the working tree");
    // List.equals is order-sensitive, so the same entries in another order count as a change. An
    // equal status notifies nothing.
    if (!snapshot.handle.getStatus().equals(snapshot.status)) {
      // One recursive notification for the whole repository, not one per path.
      options.notifyChanged(snapshot.repository, RefMode.RECURSIVE, true);
    }
  }

  /**
   * The whole working tree may have changed.
   */
  public static void refreshAll(@Nullable Object snapshot, @NotNull ScopedHandle handle, @NotNull TaskParams params, @NotNull TaskOptions options,
                                @NotNull ProgressMonitor progress, @NotNull CancelCheck cancelCheck) {
    progress.setMessage("Refreshing the working tree");
    // Notifies unconditionally, with no comparison against a snapshot.
    options.notifyChanged(handle.getRepository(), RefMode.RECURSIVE, true);
  }
}
