/*
 * Shows the recent first-parent commits of a Git branch, marking the commits no remote branch has,
 * in a table with a context menu of rewrite actions. create wires a RewriteCommitsController to
 * this model, which acts as its selection and action context. create also makes the table's menu
 * before the actions are built, and hooks repository changes to refresh. refresh makes every
 * registered CommitListController reload. The lists are built in getCommitsInRef, which reads the
 * repository through JGit.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syntevo.q.gui.GuiComponent;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "Outgoing" list of a Git project window: the recent commits of the current branch, those not
 * pushed yet marked, with the actions that rewrite them in its context menu. It follows the
 * repository's state.
 */
final class OutgoingCommitsModel extends Selectable implements ActionContext, OptionsHolder, GuiComponent {
  /** How many commits of a branch the list shows at most. */
  private static final int MAX_COMMITS = 100;

  private final RepositoryContext context;
  /**
   * A CopyOnWriteArrayList lets refresh iterate without a ConcurrentModificationException even if
   * a listener is added meanwhile.
   */
  private final List<CommitListController> listeners = new CopyOnWriteArrayList<>();
  private RewriteCommitsController controller;
  /**
   * Created in create before any action is built, because addItem adds items to it.
   */
  private Menu menu;

  private OutgoingCommitsModel(@NotNull RepositoryContext context) {
    this.context = context;
  }

  @NotNull
  static RewriteCommitsController create(@NotNull Composite parent, @NotNull RepositoryContext context, @NotNull ActionLauncher launcher) {
    final OutgoingCommitsModel model = new OutgoingCommitsModel(context);
    final FilterContext filter = context.getWorkspace().getFilterContext();
    // Each operation runs as a job named "Move Commit". Its result is completed with the filter
    // given at completion, and only after that is onFinish told.
    final TaskExecutor executor = (operation, onFinish) -> context.getJobRunner().run(
      (LoaderFactory<TaskContext>)(taskContext, monitor, cancelCheck, filterContext) -> {
        final TaskResult result = operation.execute(taskContext, monitor, cancelCheck, filterContext);
        return resultFilter -> {
          result.complete(resultFilter);
          onFinish.done();
        };
      }, new JobName("Move Commit"));
    model.controller = new RewriteCommitsController(model, context.getPreferences(), executor,
                                                    message -> MessageBoxes.showError("Outgoing", "Refresh failed.", message, true, filter), filter);
    model.controller.setSelection(model);
    model.controller.createControl(parent);
    // The menu must exist before the actions below are constructed, since any register call from
    // them reaches addItem.
    model.menu = new Menu(model.controller.getTable());
    model.controller.getTable().setMenu(model.menu);
    final ModifyCommitsView join = new ModifyCommitsView(model, model, model.controller, OutgoingCommitsModel::proposeMessage, model);
    join.setLabel("Join Commits...");
    new CommitEditAction(model, model, launcher).setLabel("Show in Log");
    // Every repository change reloads the lists, unless the table was already disposed with its
    // window.
    context.addListener(ctx -> {
      if (!model.controller.getTable().isDisposed()) {
        model.refresh();
      }
    });
    // Fills the lists once at creation, before any repository change arrives.
    model.refresh();
    return model.controller;
  }

  /**
   * The messages of the commits, oldest first, separated by blank lines.
   */
  @NotNull
  private static String proposeMessage(@NotNull List<CommitRow> commits) {
    // Each message is trimmed before joining. For example, "Fix a\n" and " Add b" become "Fix
    // a\n\nAdd b".
    final List<String> messages = new ArrayList<>();
    for (CommitRow row : commits) {
      messages.add(row.getCommit().getMessage().trim());
    }
    return String.join("\n\n", messages);
  }

  void addListener(@NotNull CommitListController listener) {
    listeners.add(listener);
  }

  /**
   * Builds the lists again from the repository.
   */
  void refresh() {
    for (CommitListController listener : listeners) {
      listener.reload();
    }
  }

  /**
   * The branch's first-parent history (up to MAX_COMMITS) and its commits that no remote branch
   * has, newest first; nothing for a branch that can't be read.
   */
  @NotNull
  CommitsInRefData getCommitsInRef(@NotNull RefDescriptor ref) {
    final RefState branch = ref.getRefState();
    if (branch == null) {
      return new CommitsInRefData(null);
    }
    // The handle is released in the finally block on every path out of the try, including the
    // early null return.
    final ScopedHandle handle = context.open(ref.getRepository());
    final Repository repository = handle.getGitRepository().getRepository();
    // The outgoing walk gets uninteresting marks and no first-parent limit, so it needs its own
    // walk, separate from the capped history walk.
    try (RevWalk walk = new RevWalk(repository); RevWalk outgoingWalk = new RevWalk(repository)) {
      final ObjectId tip = repository.resolve(branch.getFullName());
      if (tip == null) {
        return new CommitsInRefData(null);
      }
      final Map<ObjectId, CommitInfo> all = new HashMap<>();
      final List<CommitInfo> allCommits = new ArrayList<>();
      walk.setFirstParent(true);
      walk.markStart(walk.parseCommit(tip));
      for (RevCommit commit : walk) {
        final CommitInfo info = CommitInfo.of(commit);
        // copy() keeps a plain ObjectId as the key. AnyObjectId compares by id, so the RevCommits
        // of the other walk still find it.
        all.put(commit.copy(), info);
        allCommits.add(info);
        // Stops after 100 commits. A branch with 250 first-parent commits lists only the newest
        // 100.
        if (allCommits.size() == MAX_COMMITS) {
          break;
        }
      }
      outgoingWalk.markStart(outgoingWalk.parseCommit(tip));
      for (org.eclipse.jgit.lib.Ref remote : repository.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES)) {
        // Refs without an object id are skipped rather than parsed.
        if (remote.getObjectId() != null) {
          outgoingWalk.markUninteresting(outgoingWalk.parseCommit(remote.getObjectId()));
        }
      }
      final List<CommitInfo> outgoing = new ArrayList<>();
      for (RevCommit commit : outgoingWalk) {
        // Outgoing commits beyond the first 100, or off the first-parent line, are absent from the
        // map and get a new CommitInfo.
        outgoing.add(all.containsKey(commit) ? all.get(commit) : CommitInfo.of(commit));
      }
      return new CommitsInRefData(new CommitsInRef(allCommits, outgoing));
    }
    catch (IOException e) {
      // A read failure gives the same empty data as an unknown branch.
      return new CommitsInRefData(null);
    }
    finally {
      handle.release();
    }
  }

  @NotNull
  @Override
  public RepositoryContext getRepositoryContext() {
    return context;
  }

  @NotNull
  @Override
  public Shell getShell() {
    return getFilterContext().getShell();
  }

  @Override
  public JobRunner getOptions() {
    return context.getJobRunner();
  }

  @NotNull
  @Override
  public FilterContext getFilterContext() {
    return context.getWorkspace().getFilterContext();
  }

  /**
   * The list has no branches sidebar selection.
   */
  @NotNull
  @Override
  public RepositorySelection getRepositorySelection() {
    return RepositorySelection.EMPTY;
  }

  @Nullable
  @Override
  public SelectionState getSelectionState() {
    // controller is set in create, so this must not be called before create finishes.
    return controller.getSelectionState();
  }

  @Nullable
  @Override
  public RefDescriptor getSelectedCommit() {
    final List<CommitRow> rows = controller.getSelectedRows();
    // Only the first selected row's repository is used; any other selected rows are ignored.
    return rows.isEmpty() ? null : new RefDescriptor(rows.get(0).getRepository());
  }

  @Override
  public void register(@NotNull ContextAction action) {
    addItem(action);
  }

  @Override
  public void register(@NotNull AbstractRefNotifier<?> action) {
    // Notifiers are reloaded on refresh as well as shown in the menu.
    addListener(action);
    addItem(action);
  }

  private void addItem(@NotNull UiAction action) {
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(action.getLabel());
    // The item's text follows later label changes, but only while the item is not disposed.
    action.addChangeListener(() -> {
      if (!item.isDisposed()) {
        item.setText(action.getLabel());
      }
    });
    item.addListener(SWT.Selection, event -> action.execute());
    // Each action adds its own Show listener, so every action is updated and its item enabled
    // again each time the menu opens.
    menu.addListener(SWT.Show, event -> {
      action.update();
      item.setEnabled(action.isEnabled());
    });
  }
}
