package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A job on one repository: the repository is opened for it, its commands report where the window's
 * commands do, and the warnings it adds are shown when it is done. When it tells of a change, the
 * window's repository state is loaded again.
 */
public abstract class RepositoryTask implements LoaderFactory<TaskContext> {
  protected static final Log logger = Logs.getLog("norterex.tasks");

  private final LocalRepository repository;

  protected RepositoryTask(@NotNull LocalRepository repository) {
    this.repository = repository;
  }

  /**
   * @return what to complete on the GUI thread afterwards, or null
   */
  @Nullable
  protected abstract TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle, @NotNull TaskParams params,
                                        @NotNull TaskOptions options, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancel)
    throws WrappedIOException;

  @NotNull
  @Override
  public final TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                                  @NotNull FilterContext filterContext) {
    // Released in the finally block below, whether execute returns or throws.
    final ScopedHandle handle = context.open(repository);
    final Messages messages = new Messages(handle.getRunner().getListener());
    final TaskResult result;
    try {
      // This options argument ignores change reports, because refreshNow below reloads the state
      // after every task anyway.
      result = execute(repository, handle, messages, (changedRepository, mode, workingTree) -> { }, monitor, cancelCheck);
    }
    catch (WrappedIOException e) {
      // The message and cause carry over. Other runtime exceptions pass through, and the finally
      // block still runs.
      throw new RebaseException(e.getMessage(), e);
    }
    finally {
      handle.release();
      // Read again after every task: git commands may change refs without the task telling.
      if (context instanceof RepositoryContext) {
        ((RepositoryContext)context).refreshNow();
      }
    }
    // Runs later on the GUI thread. The task's own completion runs first, and the messages are
    // shown even when there is no result.
    return filter -> {
      if (result != null) {
        result.complete(filter);
      }
      messages.show(filter);
    };
  }

  /**
   * Collects the task's notes and warnings; commands run through it report to the listener.
   */
  static final class Messages implements TaskParams {
    private final CommandListener listener;
    private final List<String> infos = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();

    Messages(@NotNull CommandListener listener) {
      this.listener = listener;
    }

    @Override
    public void logLine(String line) {
      // Output lines, e.g. what a push did, are no notes: the output pane shows the commands.
    }

    @Override
    public void addInfo(@NotNull String message) {
      infos.add(message);
    }

    @Override
    public void logError(String line) {
      // Error lines become warnings, and any warning hides all notes in show().
      warnings.add(line);
    }

    @NotNull
    @Override
    public CommandOutput getCommandOutput() {
      return CommandOutput.NONE;
    }

    @NotNull
    @Override
    public CommandListener getEnvironment() {
      return listener;
    }

    /**
     * Warnings, else notes, in a message box.
     */
    void show(@NotNull FilterContext filter) {
      // Notes are shown only when there is no warning.
      final List<String> lines = warnings.isEmpty() ? infos : warnings;
      final Shell shell = filter.getShell();
      // Without lines or a live shell, nothing is shown and the messages are dropped.
      if (lines.isEmpty() || shell == null || shell.isDisposed()) {
        return;
      }
      final MessageBox box = new MessageBox(shell, (warnings.isEmpty() ? SWT.ICON_INFORMATION : SWT.ICON_WARNING) | SWT.OK);
      box.setMessage(String.join("\n", lines));
      box.open();
    }
  }
}
