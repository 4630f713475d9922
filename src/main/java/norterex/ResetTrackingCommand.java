/*
 * Repository task that resets the tracking of one branch through RefLister.resetTracking, with
 * null as the second argument. It then notifies the task options of a TRACKING change for the
 * repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ResetTrackingCommand extends RepositoryTask {
  private final RefState branch;

  public ResetTrackingCommand(LocalRepository repository, RefState branch) {
    super(repository);
    this.branch = branch;
  }

  @Override
  protected TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle,
      @NotNull TaskParams params, @NotNull TaskOptions options, @NotNull ProgressMonitor progress,
      @NotNull CancelCheck cancel) throws WrappedIOException {
    if(repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(handle == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(params == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if(options == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if(progress == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if(cancel == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
      CommandLog.info("Reset tracking for " + repository + " branch " + this.branch);
      RefLister.resetTracking(this.branch, null, params, handle);
      // Sent only after resetTracking returns; if that call throws, no notification happens.
      options.notifyChanged(repository, RefMode.TRACKING, false);
      return null;
    }
  }
}
