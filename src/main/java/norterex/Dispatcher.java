package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the work of an Hg action on the window's job runner; the repository's state is loaded again
 * after a change.
 */
public final class Dispatcher {
  private final RepositoryContext context;

  Dispatcher(@NotNull RepositoryContext context) {
    this.context = context;
  }

  /**
   * Finds the files in the background; the runner is told the result on the GUI thread.
   */
  public void submit(@NotNull ActionRunner runner) {
    context.getJobRunner().run((LoaderFactory<TaskContext>)(taskContext, monitor, cancelCheck, filterContext) -> {
      // validate runs on the job's thread. The step returned below calls onResult later, on the
      // GUI thread.
      final ValidationResult result = runner.validate();
      return filter -> runner.onResult(result);
    }, new JobName(MergeMessages.title()));
  }

  /**
   * Runs the task in the background; its result completes on the GUI thread.
   */
  public void submit(@NotNull BackgroundOperation task) {
    context.getJobRunner().run(task, new JobName("Refresh"));
  }

  public void submit(@NotNull HgResolveCommand command, @NotNull Reporter reporter) {
    context.getJobRunner().run((LoaderFactory<TaskContext>)(taskContext, monitor, cancelCheck, filterContext) -> {
      final ScopedHandle handle = taskContext.open(command.getRepository());
      // The handle is released even when the command throws; no refresh then follows.
      try {
        command.run(handle.getRunner());
      }
      finally {
        handle.release();
      }
      // Refresh only after the command succeeded.
      return filter -> context.refresh();
    }, new JobName(reporter.getText()));
  }
}
