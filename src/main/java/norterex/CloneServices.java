package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a clone started from a project window works with: the git and hg executables, the
 * background threads, and the project windows that the cloned repositories open in.
 */
final class CloneServices implements RuntimeProvider, ProjectHandler, RecentProjectsSettings, ProjectFactory, OptionsHolder {
  private final AppContext app;
  private final ProjectWindow window;
  private final List<CloneTarget> entries = new ArrayList<>();

  CloneServices(@NotNull AppContext app, @NotNull ProjectWindow window) {
    this.app = app;
    this.window = window;
  }

  /**
   * The Clone... entry of a project window's menu.
   */
  @NotNull
  static JAction createAction(@NotNull AppController controller) {
    return new JAction("&Clone...", "Clone a Git, Mercurial or SVN repository.", null, () -> {
      final CloneServices services = new CloneServices(controller.services, controller.getFrame());
      // The executor serves as the task queue, and every task goes to execute.
      final TaskQueue queue = controller.services.getExecutor()::execute;
      // One services object fills four roles, and the filter context places the dialogs over this
      // window.
      new CloneAction(services, queue, services, services, services, services).startClone(new FilterContext(controller.getFrame().getShell()));
    });
  }

  /**
   * The spec of a clone into the target: a Mercurial or Git repository node that runs on the
   * background threads and completes in the window that started the clone.
   */
  @NotNull
  CloneSpec resolveSpec(@NotNull CloneTarget target, CloneSpec spec) {
    final ExecutorContext executor = new ExecutorContext(app.getExecutor()::execute);
    final Workspace workspace = new Workspace(new FilterContext(window.getShell()));
    // Mercurial targets get an HgRepositoryNode; every other target gets a RefName.
    if (target instanceof HgCloneTarget) {
      return new HgRepositoryNode(executor, workspace, selection -> {
        final FileStatusTable table = window.getFileTable();
        // The table may already be gone when the selection arrives, and an empty selection clears
        // it.
        if (table != null && !table.getTable().isDisposed() && selection.isEmpty()) {
          table.getTable().deselectAll();
        }
      }).getCloneSpec();
    }
    return new RefName(executor, workspace, this).getCloneSpec();
  }

  @Override
  public FilterContext getFilterContext() {
    return new FilterContext(window.getShell());
  }

  /**
   * The job runner of the window's repository, or null for a window without one.
   */
  @Override
  public JobRunner getOptions() {
    return window.getContext() != null ? window.getContext().getJobRunner() : null;
  }

  @Override
  public GitEnvironment getGitEnvironment(FilterContext context) {
    return new GitEnvironment();
  }

  @Override
  public HgEnvironment getHgEnvironment(FilterContext context) {
    return new HgEnvironment();
  }

  @Override
  public void showMessage(String message, FilterContext context) {
    MessageBoxes.showWarning(AppInfo.getName(), "Cannot clone.", message, false, context);
  }

  @Override
  public List getLastClonedUrls() {
    return app.getDataStore().getRecentValues().getLastClonedUrls();
  }

  @Override
  public void addLastClonedUrl(@NotNull String url) {
    final RecentValues recent = app.getDataStore().getRecentValues();
    recent.addLastClonedUrl(url);
    // Saved at once so the new URL is on disk and not only in memory.
    app.getDataStore().saveRecentValues(recent);
  }

  @Override
  public HostingProviders getHostingProviders() {
    return app.getHostingProviders();
  }

  @Override
  public List<CloneTarget> getEntries() {
    return entries;
  }

  /**
   * Opens the target's repositories in project windows; a window without repository that started
   * the clone gives way to them, as for Open... On the GUI thread.
   */
  @Override
  public void add(CloneTarget entry) {
    entries.add(entry);
    for (File root : entry.getModel().getRepositories()) {
      // A closed window cannot be a parent, so in that case the repository opens without one.
      final ProjectWindow opened = app.getProjectWindows().open(root.getPath(), window.getShell().isDisposed() ? null : window);
      // This window closes only when another window opened and this one has no repository. Once it
      // is disposed, later roots no longer close it.
      if (opened != null && opened != window && window.getState() == null && !window.getShell().isDisposed()) {
        window.getShell().close();
      }
    }
  }
}
