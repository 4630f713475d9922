package norterex;

import com.syntevo.common.gui.GuiThread;
import org.eclipse.swt.SWT;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a log window's operations on the GUI thread, after the running background load, and tells
 * them in the status line.
 */
public final class ActionRouter implements ActionHandler {

  private final BusyHandler busyHandler;
  private final UiBinding uiBinding;
  private final PageBase page;
  private final OutputPanel outputPanel;
  private final StatusHandler statusHandler;
  /**
   * Created on the first execute and disposed together with the page's shell.
   */
  private JobRunner jobRunner;

  public ActionRouter(@NotNull BusyHandler busyHandler, @NotNull UiBinding uiBinding, @NotNull PageBase page,
                      @NotNull OutputPanel outputPanel, @NotNull StatusHandler statusHandler) {
    this.busyHandler = busyHandler;
    this.uiBinding = uiBinding;
    this.page = page;
    this.outputPanel = outputPanel;
    this.statusHandler = statusHandler;
  }

  @Override
  public void schedule(@NotNull Runnable task) {
    if (page.isClosed()) {
      return;
    }
    if (!GuiThread.isGuiThread()) {
      // Calls from other threads re-enter on the GUI thread; the closed check runs again there.
      uiBinding.asyncExec(() -> schedule(task));
      return;
    }
    if (busyHandler.isBusy()) {
      // try again once the load has ended
      uiBinding.asyncExec(() -> GuiThread.getDisplay().timerExec(200, () -> schedule(task)));
      return;
    }
    statusHandler.show("Refreshing...");
    outputPanel.reveal(false);
    task.run();
  }

  /**
   * Runs the operation on the window's job thread, its hg commands shown in the output; the log is
   * loaded again afterwards, also when the operation failed.
   */
  @Override
  public void execute(@NotNull Command command, @NotNull JobName name) {
    if (page.isClosed()) {
      return;
    }
    if (jobRunner == null) {
      // Each repository's hg commands run at its root, with their output going to the output
      // panel.
      final TaskContext repositories = repository -> new ScopedHandle(repository, Runner.hg(repository.getRoot(), outputPanel));
      jobRunner = new JobRunner(new Workspace(new FilterContext(page.getShell())), repositories);
      page.getShell().addListener(SWT.Dispose, event -> jobRunner.dispose());
    }
    statusHandler.show(name.getTitle() + "...");
    outputPanel.reveal(false);
    jobRunner.run((context, monitor, cancel, filter) -> {
      try {
        final TaskResult result = command.execute(context, monitor, cancel, filter);
        // The reload runs after the result has completed.
        return done -> {
          result.complete(done);
          ((HgLogPage)page).reload();
        };
      }
      catch (RuntimeException e) {
        // This runs on the job thread, so the reload is posted to the GUI thread. The exception is
        // rethrown so that the failure still reaches the runner.
        uiBinding.asyncExec(((HgLogPage)page)::reload);
        throw e;
      }
    }, name);
  }
}
