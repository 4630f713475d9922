package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work on a remote repository (by its URL) for a window, run like any {@link AbstractTask}.
 */
public abstract class RemoteRepositoryTask extends AbstractTask {
  private final Repository repository;

  protected RemoteRepositoryTask(@NotNull Repository repository, @NotNull Workspace workspace) {
    super(workspace);
    this.repository = repository;
  }

  /**
   * Subclasses get the repository given to the constructor; the filter context is not passed on.
   */
  protected abstract TaskResult execute(Repository repository, ProgressMonitor progressMonitor, CancelCheck cancelCheck);

  @Override
  protected final TaskResult execute(@NotNull ProgressMonitor progressMonitor, @NotNull CancelCheck cancelCheck,
                                     @NotNull FilterContext filterContext) {
    // Final, so every run goes through the repository variant above.
    return execute(repository, progressMonitor, cancelCheck);
  }
}
