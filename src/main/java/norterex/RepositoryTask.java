package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A job on one repository: it runs off the GUI thread on a handle opened for the repository, which
 * is released afterwards; then the repository's state is read again, unless the job did so already.
 */
public abstract class RepositoryTask implements LoaderFactory<TaskContext> {
  private final Repository2 repository;

  protected RepositoryTask(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  /**
   * @return what to do on the GUI thread afterwards, or null for nothing
   */
  protected abstract TaskResult execute(@NotNull Repository2 repository, @NotNull ScopedHandle handle, @NotNull TaskParams params,
                                        @NotNull TaskOptions options, @NotNull ProgressMonitor progress,
                                        @NotNull CancelCheck cancel) throws WrappedIOException;

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    final ScopedHandle handle = context.open(repository);
    final TaskOptions options = new TaskOptions(context);
    TaskResult result;
    try {
      result = execute(repository, handle, CommandSession.NONE.getHandler(), options, monitor, cancelCheck);
    }
    catch (WrappedIOException e) {
      throw new RebaseException(e.getMessage(), e);
    }
    finally {
      handle.release();
      if (!options.isRefreshed()) {
        refresh(context);
      }
    }
    return result != null ? result : filter -> {
    };
  }

  /**
   * Reads the state of the repository of a project window again (its views follow).
   */
  static void refresh(@NotNull TaskContext context) {
    if (context instanceof RepositoryContext) {
      ((RepositoryContext)context).refreshNow();
    }
  }
}
