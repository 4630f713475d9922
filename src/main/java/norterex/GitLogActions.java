/*
 * Adds a context menu to a Git log window's commit table and fills it with commit actions. install
 * creates the actions, most of which use this object as their context, selection, options and
 * reset-dialog source. addItem turns each action into an SWT menu item. The item's label and icon
 * follow the action's change events, and its enabled state is refreshed each time the menu is
 * shown. The selection-facing methods read the window's selected rows on every call. The reset
 * mode is kept per repository in a static map that lasts for the session.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import com.syntevo.base.gui.DialogSettings;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit actions of a Git log window, offered in the context menu of its commit table; they
 * work on the selected commits and run their jobs on the window's job runner.
 */
final class GitLogActions extends Selectable implements ActionContext, OptionsHolder, CommitSelectionContext, ResetDialogFactory,
                                                    LogActionContext {
  /** The reset mode remembered per repository for the session. */
  private static final Map<LocalRepository, ResetMode> RESET_MODES = new ConcurrentHashMap<>();

  private final GitLogWindow window;
  private final Menu menu;

  /**
   * The menu is attached to the table, and each selection change calls fireUpdate so that
   * listeners of this object re-evaluate.
   */
  private GitLogActions(@NotNull GitLogWindow window) {
    this.window = window;
    menu = new Menu(window.getTable().getTable());
    window.getTable().getTable().setMenu(menu);
    window.addSelectionListener(this::fireUpdate);
  }

  static void install(@NotNull GitLogWindow window) {
    final GitLogActions actions = new GitLogActions(window);
    final DialogSettings settings = new DialogSettings();
    // The same object fills all four roles the reset action needs.
    final ResetAction reset = new ResetAction(actions, actions, actions, actions, settings);
    reset.setText(ResetTexts.getResetText() + "...");
    reset.setIcon(Icons.getResetIcon());
    final SelectionContext selection = new SelectionContext(window);
    final MergeAction merge = new MergeAction(selection, window.getContext(), actions, null);
    merge.setLabel(MergeTexts.getTitle());
    actions.addItem(merge);
    final CherryPickAction cherryPick = new CherryPickAction(selection, actions, window.getRootController());
    cherryPick.setIcon(Icons.getCherryPickIcon());
    actions.addItem(cherryPick);
    // No operation name is given, so this entry runs without the ApplicabilityChecker test.
    actions.addItem(actions.commitItem(CherryPickLabels.getTitle() + " without Commit", Icons.getCherryPickIcon(), null,
      target -> new DeferredFlagUpdate(new ParentPresenter(target, window.getContext(), actions), CherryPickLabels.getTitle(), false).execute()));
    actions.addItem(actions.commitItem(BranchTexts.getDialogTitle(), BaseIcons.getReverseMergeIcon(), BranchTexts.getDialogTitle(), target -> {
      final ParentPresenter revert = new ParentPresenter(target, window.getContext(), actions);
      // The flag must be set before start for the presenter to revert rather than pick.
      revert.revert = true;
      revert.start(true);
    }));
    // The focused commit's id is wrapped in a one-element selection model, and the rebase runs as
    // a job on this object's runner.
    actions.addItem(actions.commitItem(RebaseLabels.getTitle() + " onto this Commit", BaseIcons.getRebaseIcon(), RebaseLabels.getTitle(),
      target -> actions.getOptions().run(new RebaseOperation(actions.getRepository(), new SelectionRevision(SelectionModel.of(new CommitId(target.getId()))),
                                                             false, RefState.HEAD, null), new JobName(RebaseLabels.getTitle()))));
    actions.addItem(new PushUpToCommitAction(actions, new ActionDescriptor("Push up to this Commit...",
      "Pushes the current branch's commits up to the selected one to its remote branch"), CommitLabelFormat.SHORT));
    final ApplyCommitAction newLog = new ApplyCommitAction(selection, new LogLauncher(null), actions.getFilterContext(),
                                                           new Workspace(actions.getFilterContext()));
    newLog.setName("Show in New Log Window");
    actions.addItem(newLog);
    // Enabled only for exactly one selected row, because showChanges reads row 0.
    actions.addItem(new UiAction(CommitLabels.getShowChangesLabel(), CommitLabels.getShowChangesTooltip(), actions::showChanges) {
      @Override
      protected boolean canRun() {
        return window.getSelectedRows().size() == 1;
      }
    });
  }

  /**
   * An entry for the one selected commit; with an operation name, it runs only where
   * ApplicabilityChecker lets that operation start, as Merge does.
   */
  @NotNull
  private UiAction commitItem(@NotNull String label, @Nullable Image icon, @Nullable String operation, @NotNull Consumer<CommitTarget> work) {
    // The applicability test runs when the entry is chosen, not when the menu opens; a blocked
    // operation simply does nothing.
    return new UiAction(label, null, () -> {
      if (operation == null || !ApplicabilityChecker.isBlocked(window.getContext(), operation, true, this)) {
        work.accept(new CommitTarget(getFocusedCommit()));
      }
    }) {
      @Override
      protected boolean canRun() {
        // With exactly one row selected, getFocusedCommit returns that row.
        return window.getSelectedRows().size() == 1;
      }
    }.setIcon(icon);
  }

  /**
   * Compares each file that the selected commit changed with its first parent's version.
   */
  private void showChanges() {
    final RepositoryContext context = window.getContext();
    final List<Pair> pairs = new ArrayList<>();
    // Released in finally, so the session is freed even when a commit cannot be parsed.
    final ScopedHandle session = context.open(getRepository());
    try (RevWalk walk = new RevWalk(session.getGitRepository().getRepository());
         TreeWalk files = new TreeWalk(session.getGitRepository().getRepository())) {
      final RevCommit commit = walk.parseCommit(ObjectId.fromString(window.getSelectedRows().get(0).getId().getName()));
      // A root commit is compared against an empty tree, so all of its files show as added.
      final RevCommit parent = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;
      files.setRecursive(true);
      // With recursion and ANY_DIFF, the walk yields only file paths whose mode or object differs
      // between the two trees.
      files.setFilter(TreeFilter.ANY_DIFF);
      if (parent != null) {
        files.addTree(parent.getTree());
      }
      else {
        files.addTree(new EmptyTreeIterator());
      }
      files.addTree(commit.getTree());
      while (files.next()) {
        final RefConstants path = RefConstants.of(files.getPathString());
        // Raw mode 0 means the path is missing from that tree. An added file gives (null, commit
        // version); a deleted one gives (parent version, null).
        pairs.add(new Pair(files.getRawMode(0) == 0 ? null : new FileRevision(parent, path), files.getRawMode(1) == 0 ? null : new FileRevision(commit, path)));
      }
    }
    catch (IOException e) {
      // No compare job is started when reading fails.
      throw new RebaseException(e);
    }
    finally {
      session.release();
    }
    // Starts only after the session is released, using the pairs collected above.
    context.getJobRunner().run(new MultiFileCompareOperation(pairs, new CompareTool(), getRepository(), context, new Workspace(getFilterContext())),
                               new JobName(CommitLabels.getShowChangesLabel()));
  }

  @Override
  public void register(@NotNull ContextAction action) {
    addItem(action);
  }

  @Override
  public void register(@NotNull AbstractRefNotifier<?> action) {
    addItem(action);
  }

  /**
   * The shown commits of the window's repository, newest first, and the selected one.
   */
  @Nullable
  @Override
  public LogSelection getSelection() {
    // An empty log gives null. Otherwise entries follow the window's row order.
    final List<LogRow> rows = window.getRows();
    if (rows.isEmpty()) {
      return null;
    }
    // One LogRepository is shared by all entries.
    final LogRepository repository = new LogRepository(getRepository(), window.getRepositoryRefs());
    final List<LogRow> selected = window.getSelectedRows();
    final List<LogEntry> entries = new ArrayList<>();
    LogEntry selectedEntry = null;
    for (LogRow row : rows) {
      final LogEntry entry = new LogEntry() {
        @Override
        public CommitId getCommitId() {
          return row.getId();
        }

        @Override
        public List<CommitId> getParents() {
          return row.getCommit().getParents();
        }

        @Override
        public Object getRepository() {
          return repository;
        }

        @Override
        public CommitInfo getCommit() {
          return row.getCommit();
        }
      };
      entries.add(entry);
      // The selected entry is set only for a single selected row, matched by identity; with
      // several selected rows it stays null.
      if (selected.size() == 1 && selected.get(0) == row) {
        selectedEntry = entry;
      }
    }
    return new LogSelection(entries, selectedEntry);
  }

  @NotNull
  @Override
  public JobRunner getCommandRunner() {
    return window.getContext().getJobRunner();
  }

  /**
   * Each call adds an item plus its own Show listener on the menu, so every action is updated and
   * enabled anew whenever the menu opens.
   */
  private void addItem(@NotNull UiAction action) {
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(action.getLabel());
    action.addChangeListener(() -> {
      // Change events may arrive after the menu is disposed, so the item is checked first.
      if (!item.isDisposed()) {
        item.setText(action.getLabel());
        // The image is set only from change events, and a blank icon clears it.
        item.setImage(action.getIcon() != null && !ToolBarItem.isBlank(action.getIcon()) ? action.getIcon() : null);
      }
    });
    item.addListener(SWT.Selection, event -> action.execute());
    menu.addListener(SWT.Show, event -> {
      action.update();
      item.setEnabled(action.isEnabled());
    });
  }

  @Nullable
  @Override
  public RefDescriptor getSelectedCommit() {
    // Non-null whenever any row is selected; it carries only the repository.
    return window.getSelectedRows().isEmpty() ? null : new RefDescriptor(getRepository());
  }

  @Nullable
  @Override
  public CommitRef getFocusedCommit() {
    final List<LogRow> rows = window.getSelectedRows();
    // The first selected row's id, turned into a CommitRef through its name.
    return rows.isEmpty() ? null : new CommitRef(rows.get(0).getId().getName());
  }

  @NotNull
  @Override
  public LocalRepository getRepository() {
    return window.getContext().getLocalRepository();
  }

  @NotNull
  @Override
  public RepositoryContext getRepositoryContext() {
    return window.getContext();
  }

  @NotNull
  @Override
  public Shell getShell() {
    return window.getShell();
  }

  @NotNull
  @Override
  public JobRunner getOptions() {
    return getTaskRunner();
  }

  /**
   * The log window has no branches sidebar.
   */
  @NotNull
  @Override
  public RepositorySelection getRepositorySelection() {
    return RepositorySelection.EMPTY;
  }

  @NotNull
  @Override
  public FilterContext getFilterContext() {
    // A new FilterContext on the window's shell is made on every call.
    return new FilterContext(window.getShell());
  }

  @Override
  public ResetModeHolder createModeSelector(LocalRepository repository) {
    return new ResetModeHolder() {
      @Override
      public ResetMode getMode() {
        // Null until a mode has been set for this repository during the session.
        return RESET_MODES.get(repository);
      }

      @Override
      public void setMode(ResetMode mode) {
        RESET_MODES.put(repository, mode);
      }
    };
  }
}
