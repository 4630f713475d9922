package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.syntevo.common.gui.GuiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the jobs of one window off the GUI thread, one after the other, and completes their results on
 * the GUI thread. A failure is logged and shown in an error box.
 */
public final class JobRunner {
  private static final Log LOG = Logs.getLog("norterex.jobs");

  private final Workspace workspace;
  private final TaskContext taskContext;
  private final AtomicInteger running = new AtomicInteger();
  private final ExecutorService executor;
  private volatile boolean disposed;

  public JobRunner(@NotNull Workspace workspace, @NotNull TaskContext taskContext) {
    this.workspace = workspace;
    this.taskContext = taskContext;
    // One daemon thread: jobs run strictly in the order submitted, and a running job does not keep
    // the JVM from exiting.
    this.executor = Executors.newSingleThreadExecutor(runnable -> {
      final Thread thread = new Thread(runnable, "norterex-jobs");
      thread.setDaemon(true);
      return thread;
    });
  }

  /**
   * Runs the task on the job thread; its result is completed on the GUI thread.
   */
  public void run(@NotNull LoaderFactory<TaskContext> task, @NotNull JobName name) {
    submit(name, () -> {
      // Cancellation is asked for only by disposing this runner.
      final CancelCheck cancelCheck = () -> disposed;
      final TaskResult result = task.execute(taskContext, new LogMonitor(name), cancelCheck, workspace.getFilterContext());
      // After dispose the result is dropped, so nothing is completed for a closed window.
      if (!disposed && result != null) {
        workspace.submit(result);
      }
    });
  }

  /**
   * Runs the task on the job thread; its result, if any, is completed on the GUI thread.
   */
  public void run(@NotNull Task task, @NotNull JobName name) {
    run((context, monitor, cancelCheck, filterContext) -> {
      // The task gets no command handler and a listener that ignores its reports.
      final TaskResult result = task.execute(context, CommandSession.NONE.getHandler(), (repository, mode, workingTree) -> { }, monitor, cancelCheck);
      // A task may return null; an empty result is submitted instead.
      return result != null ? result : filter -> { };
    }, name);
  }

  /**
   * Runs the task on the job thread as a plain "Task".
   */
  public void run(@NotNull LoaderFactory<TaskContext> task) {
    run(task, new JobName("Task"));
  }

  /**
   * Runs the work (e.g. an AbstractTask) on the job thread as a plain "Task".
   */
  public void run(@NotNull Runnable work) {
    run(work, new JobName("Task"));
  }

  public void run(@NotNull Runnable work, @NotNull JobName name) {
    submit(name, work);
  }

  public boolean isBusy() {
    return running.get() > 0;
  }

  /**
   * Stops taking jobs; the running one is asked to cancel.
   */
  public void dispose() {
    disposed = true;
    // shutdownNow interrupts the running job and drops queued ones.
    executor.shutdownNow();
  }

  private void submit(JobName name, Runnable work) {
    if (disposed) {
      return;
    }
    // Counted before queueing, so isBusy is true as soon as run returns and stays true until the
    // job ends.
    running.incrementAndGet();
    executor.execute(() -> {
      try {
        LOG.debug("Job started: " + name);
        work.run();
      }
      catch (RuntimeException e) {
        // A failing job does not stop the thread; later jobs still run.
        LOG.error(name + " failed: " + e.getMessage(), e);
        showError(name, e);
      }
      finally {
        running.decrementAndGet();
      }
    });
  }

  private void showError(JobName name, RuntimeException e) {
    // No box is shown after dispose or when no display exists.
    if (disposed || GuiThread.getDisplay() == null) {
      return;
    }
    // An exception without a message is shown by its toString, which names its class.
    final String text = e.getMessage() != null ? e.getMessage() : e.toString();
    GuiThread.asyncExec(() -> {
      final Shell shell = workspace.getFilterContext().getShell();
      // The window may have closed before the box gets to run.
      if (shell == null || shell.isDisposed()) {
        return;
      }
      final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
      box.setText(name.getTitle());
      box.setMessage(text);
      box.open();
    });
  }

  /**
   * Progress of a job goes to the debug log.
   */
  private static final class LogMonitor implements ProgressMonitor {
    private final JobName name;

    LogMonitor(JobName name) {
      this.name = name;
    }

    @Override
    public void setMessage(@NotNull String message) {
      LOG.debug(name + ": " + message);
    }

    @Override
    public void setProgress(int done, int total) {
      LOG.trace(name + ": " + done + "/" + total);
    }
  }
}
