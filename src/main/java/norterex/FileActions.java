/*
 * Builds the file table's context menu and registers its actions with the window's action
 * registry. Git windows get compare, blame, stage and remove; Mercurial windows get commit and
 * resolve. Both then get a separator and delete. The Git actions, resolve and delete work on the
 * rows highlighted in the table when they run. Git changes run as jobs through runGit, which
 * releases the repository handle and reloads the table afterwards. Delete goes through a
 * DeleteAction whose operation relies on the table's file monitor to show the result.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.GuiThread;

/**
 * The actions of a project window on the files selected in its file table, in the table's context
 * menu: for Git stage and remove, for Hg commit and resolve; for both delete.
 */
final class FileActions {
  /**
   * Keys under which install registers the actions; each key names both the registry entry and the
   * menu item.
   */
  static final ActionKey STAGE = new ActionKey("files.stage");
  static final ActionKey REMOVE = new ActionKey("files.remove");
  static final ActionKey COMMIT = new ActionKey("files.commit");
  static final ActionKey RESOLVE = new ActionKey("files.resolve");
  static final ActionKey COMPARE = new ActionKey("files.compare");
  static final ActionKey BLAME = new ActionKey("files.blame");
  static final ActionKey DELETE = new ActionKey("files.delete");

  private final RepositoryContext context;
  private final FileStatusTable fileTable;
  /**
   * Taken from the context once; it decides Git versus Mercurial in install and is the target of
   * stage, remove and delete.
   */
  private final LocalRepository repository;
  /**
   * With this preference a file with staged changes only compares HEAD with the working tree.
   */
  private static final String COMPARE_WORKING_TREE_FOR_STAGED = "settings.compare.workingTreeForStaged";
  /**
   * One compare tool per FileActions instance, shared by every comparison started from this menu.
   */
  private final CompareTool compareTool = new CompareTool();

  private FileActions(@NotNull RepositoryContext context, @NotNull FileStatusTable fileTable) {
    this.context = context;
    this.fileTable = fileTable;
    this.repository = context.getLocalRepository();
  }

  /**
   * Registers the file actions of the window's repository and gives the table their context menu.
   */
  static void install(@NotNull AppContext app, @NotNull RepositoryContext context, @NotNull FileStatusTable fileTable, @NotNull ActionRegistry registry) {
    final FileActions actions = new FileActions(context, fileTable);
    final ActionList menu = new ActionList();
    // Only one of the two branches runs, so a window never gets both the Git and the Mercurial
    // actions.
    if (actions.repository.isGit()) {
      actions.add(registry, menu, COMPARE, CompareMessages.compareTitle(), "Compare the selected files with HEAD or the index", actions::compare);
      actions.add(registry, menu, BLAME, "Blame", "Show who last changed each line of the selected file", () -> actions.blame(app));
      actions.add(registry, menu, STAGE, "Stage", "Stage the selected files (git add; git rm for missing files)", actions::stage);
      actions.add(registry, menu, REMOVE, "Remove", "Remove the selected files from the index and the working tree (git rm)", actions::remove);
    }
    else {
      final ChangesetSelection selection = new ChangesetSelection();
      // Commit is registered and bound directly, not through add, so it gets none of add's
      // selection-count check.
      final CommitAction commit = new CommitAction(new ChangesetSource(), selection, (name, number) -> name, new WindowContext(context),
                                                   fileTable, new CommitOptions(100), context);
      registry.register(COMMIT, "Commit...", "Commit the local changes");
      registry.bind(COMMIT, commit);
      menu.add(COMMIT);
      // The changeset selection is read again after every table load, so the commit works on the
      // current changes.
      fileTable.addLoadListener(() -> selection.reload(context));
      // Mercurial: marks the selected conflicting files, or all files of a merge, resolved
      final StateContext state = new StateContext(actions.repository, fileTable::getSelectedFiles);
      // Any change the repository context reports makes the resolve state update.
      context.addListener(ctx -> state.fireUpdate());
      registry.register(RESOLVE, "Resolve", "Marks the selected conflicting files, or all files of the merge, resolved");
      registry.bind(RESOLVE, new HgResolveAction(state, new com.syntevo.q.gui.Resources(), new DispatcherHolder(context)));
      menu.add(RESOLVE);
    }
    // The separator and delete are added for both kinds of repository.
    menu.addSeparator();
    actions.add(registry, menu, DELETE, DeleteTexts.getTitle(), DeleteTexts.getDescription(), actions::delete);
    final Table table = fileTable.getTable();
    // The table's menu becomes the one the registry builds from the keys collected above.
    table.setMenu(registry.createContextMenu(table, menu));
  }

  /**
   * Registers the key, binds a UiAction that runs the runnable, and appends the key to the menu,
   * so registry and menu get the same entries in the same order.
   */
  private void add(ActionRegistry registry, ActionList menu, ActionKey key, String label, String description, Runnable runnable) {
    registry.register(key, label, description);
    registry.bind(key, new UiAction(label, description, runnable) {
      @Override
      protected boolean canRun() {
        // Enabled only while the table exists and at least one row is highlighted; blame relies on
        // this when it reads row 0 without a size check.
        return !fileTable.getTable().isDisposed() && fileTable.getTable().getSelectionCount() > 0;
      }
    });
    menu.add(key);
  }

  private void compare() {
    // The preference is handed over as a supplier, not as a value read now.
    new CompareManager(compareTool, () -> context.getPreferences().getBoolean(COMPARE_WORKING_TREE_FOR_STAGED, false),
                       new FilterContext(fileTable.getTable().getShell()), context.getJobRunner()).compareEntries(fileTable.getSelectedFiles());
  }

  private void blame(@NotNull AppContext app) {
    // Uses only the first highlighted row, at its current path (true) rather than a rename's
    // source; the annotate window is opened from a job.
    final File file = fileTable.getSelectedFiles().get(0).toFile(true).getFile();
    context.getJobRunner().run(() -> AnnotateFrames.open(app, file), new JobName("Blame"));
  }

  private void stage() {
    final List<FileStatus> files = fileTable.getSelectedFiles();
    // The selection is captured on the GUI thread before the job starts, so later changes to the
    // highlight do not affect this run.
    runGit("Stage", session -> new AddCommand(repository, session.getRunner()).add(files, true, true, context.getCommandListener(), null));
  }

  private void remove() {
    final List<FileStatus> files = fileTable.getSelectedFiles();
    runGit("Remove", session -> new RemoveCommand(repository, session.getRunner()).removeFiles(files, false, false, context.getCommandListener(), null));
  }

  /**
   * Deletes the selected files after confirmation; a single selected directory goes with everything
   * below it.
   */
  private void delete() {
    final List<FileStatus> rows = fileTable.getSelectedFiles();
    final List<FileEntry> files = new ArrayList<>();
    for (FileStatus row : rows) {
      files.add(new FileEntry(row.getPath(), new WorkTreeStatus(row.getWorkingTreeStatus()), null));
    }
    // The directory case needs exactly one highlighted row that is a directory on disk. For
    // example, highlighting build/ alone deletes it with its contents, while build/ together with
    // a.txt goes through as a plain list of files.
    final boolean directory = rows.size() == 1 && rows.get(0).toFile(true).getFile().isDirectory();
    final DirectorySelection directorySelection = new DirectorySelection() {
      @Override
      public DirectoryNode getDirectory() {
        // Returns a method reference to the row's getPath as the DirectoryNode, or null when no
        // single directory is highlighted.
        return directory ? rows.get(0)::getPath : null;
      }

      @Override
      public void collectPaths(List list) {
        // Contributes only the first row's path.
        list.add(rows.get(0).getPath());
      }
    };
    new DeleteAction(context.getJobRunner(), context.getWorkspace().getFilterContext()) {
      @Override
      protected LoaderFactory<TaskContext> createOperation(Collection files, boolean recursively, boolean toTrash) {
        // the table loads again when its file monitor sees the files gone
        final List<RepositoryFile> items = new ArrayList<>();
        // Files are visited in SortedPaths order, and each becomes a RepositoryFile of this
        // window's repository.
        for (RefConstants path : SortedPaths.of(files)) {
          items.add(new RepositoryFile(repository, path));
        }
        return new MultiRepoCommand(this, items, recursively, toTrash);
      }
    }.confirmAndDelete(new SelectedFiles(directory ? new ArrayList<>() : files), directorySelection);
  }

  /**
   * One piece of Git work on an opened repository handle; runGit opens the handle and releases it.
   */
  private interface GitWork {
    void run(@NotNull ScopedHandle session);
  }

  /**
   * Runs the work on the window's job thread; the table loads again afterwards, also after a failure.
   */
  private void runGit(String title, GitWork work) {
    // The lambda runs as a job, so the handle is opened on the job thread, not on the GUI thread.
    context.getJobRunner().run((taskContext, monitor, cancelCheck, filterContext) -> {
      final ScopedHandle session = taskContext.open(repository);
      try {
        work.run(session);
      }
      finally {
        // Release and reload both sit in finally, so a throwing command still frees the handle and
        // refreshes the table. The exception itself still propagates afterwards.
        session.release();
        // The reload is posted to the GUI thread because the table may only be used there.
        GuiThread.asyncExec(fileTable::reload);
      }
      // On success the job's result does nothing; the table update comes from the posted reload.
      return ctx -> {
      };
    }, new JobName(title));
  }

  /**
   * What the window's actions work on: its repository, shell and job runner.
   */
  private static final class WindowContext extends Selectable implements ActionContext {
    private final RepositoryContext context;

    WindowContext(@NotNull RepositoryContext context) {
      this.context = context;
    }

    @NotNull
    @Override
    public RepositoryContext getRepositoryContext() {
      return context;
    }

    @NotNull
    @Override
    public RepositorySelection getRepositorySelection() {
      // The window context offers no repository selection and, below, no selected commit, so the
      // commit action sees only the window's repository.
      return RepositorySelection.EMPTY;
    }

    @Override
    public RefDescriptor getSelectedCommit() {
      return null;
    }
  }
}
