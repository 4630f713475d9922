package norterex;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branches sidebar of a project window: for Git the ref tree (RefTreeViewModel: local branches, remote
 * branches by remote, tags, stashes; the current branch marked), for Hg the branch/tag browser
 * (BranchBrowserModel). It follows the repository context: each load of the repository's state rebuilds it.
 * Double-click (or Enter) runs {@link #APPLY_STASH} on a stash and {@link #SWITCH_BRANCH} on a single branch.
 */
public final class SidebarView {
  /** Default action on a stash row (Git). */
  public static final ActionKey APPLY_STASH = new ActionKey("sidebar.applyStash");
  /** Default action on a single branch row (Git: switch branch; Hg: update to the branch). */
  public static final ActionKey SWITCH_BRANCH = new ActionKey("sidebar.switchBranch");
  /**
   * Git only: these keys are registered and bound in addBranchActions.
   */
  public static final ActionKey RENAME_BRANCH = new ActionKey("sidebar.renameBranch");
  public static final ActionKey STOP_TRACKING = new ActionKey("sidebar.stopTracking");
  public static final ActionKey DELETE_REFS = new ActionKey("sidebar.deleteRefs");
  /** Remotes (Git): add one; change the URL of or remove the selected one (Rename... renames it). */
  public static final ActionKey ADD_REMOTE = new ActionKey("sidebar.addRemote");
  public static final ActionKey CHANGE_REMOTE_URL = new ActionKey("sidebar.changeRemoteUrl");
  public static final ActionKey REMOVE_REMOTE = new ActionKey("sidebar.removeRemote");
  /** Merges a branch into the current one (Git). */
  public static final ActionKey MERGE = new ActionKey("sidebar.merge");
  /** Push the selected branches or tags, else the current branch (Git); also in the main menu. */
  public static final ActionKey PUSH = new ActionKey("repository.push");
  /** Pull or fetch from a remote (Git); also in the main menu. */
  public static final ActionKey PULL = new ActionKey("repository.pull");
  /** Configure or reset git-flow (Git); also in the main menu. */
  public static final ActionKey CONFIGURE_FLOW = new ActionKey("repository.configureFlow");

  private final RepositoryContext context;
  private final RefTreeViewModel refModel;
  private final BranchBrowserModel branchModel;
  private final Control control;
  /**
   * Set only for a Git repository with an action registry, and null otherwise. addFlowButton,
   * selectedRemote and ask depend on it.
   */
  private SidebarContext sidebarContext;

  /**
   * Creates the sidebar in the parent for the window's repository (Git or Hg).
   *
   * @param actions the window's action registry for the double-click actions; null for none
   */
  @NotNull
  public static SidebarView create(@NotNull Composite parent, @NotNull RepositoryContext context,
                                   @Nullable ActionRegistry actions) {
    return new SidebarView(parent, context, actions);
  }

  private SidebarView(Composite parent, RepositoryContext context, ActionRegistry actions) {
    this.context = context;
    LocalRepository repository = context.getLocalRepository();
    // Exactly one of refModel and branchModel is non-null, and the public methods choose the model
    // by testing refModel.
    if (repository.isHg()) {
      refModel = null;
      BranchBrowserContext browserContext = new BranchBrowserContext(context, context.getPreferences(), context.getTaskQueue(),
                                                                     context.getWorkspace(), null, context.getTheme());
      branchModel = BranchBrowserModel.create(browserContext, null, true);
      control = branchModel.createControl(parent);
      if (actions != null) {
        // Hg gets only the double-click action; the branch operations are Git only.
        actions.register(SWITCH_BRANCH, "Update to Branch", "Updates the working copy to the selected branch");
        branchModel.registerAction(SWITCH_BRANCH, actions, branchModel::getSelectionState);
      }
      branchModel.setSelection(repository, true);
    } else {
      branchModel = null;
      // The newer key wins, and the hyphenated key is read as its default. If both are absent,
      // stashes are shown.
      boolean showStashes = GlobalSettings.getBoolean("log.showStashes", GlobalSettings.getBoolean("log.show-stashes", true));
      RefTreeBuilder builder = new RefTreeBuilder(false, showStashes, false, false);
      refModel = RefTreeViewModel.create(context, null, builder);
      control = refModel.createControl(parent);
      refModel.setRefSorting(context.getPreferences().isRefSorting());
      if (actions != null) {
        actions.register(APPLY_STASH, "Apply Stash", "Applies the selected stash");
        actions.register(SWITCH_BRANCH, "Switch Branch", "Switches to the selected branch");
        // The supplier gives the selection at the time of the double-click, not at registration.
        refModel.addRefAction(APPLY_STASH, SWITCH_BRANCH, actions, () -> refModel.createSnapshot(true));
        addBranchActions(actions);
      }
      refModel.setFlatView(repository, false, true);
    }

    RepositoryContext.Listener listener = ctx -> {
      // The context may report a change after the widget is gone, so a disposed control is
      // skipped.
      if (!control.isDisposed()) {
        refresh();
      }
    };
    context.addListener(listener);
    // Removed on dispose so the context stops calling into this view.
    control.addListener(SWT.Dispose, e -> context.removeListener(listener));
    // Only the EMPTY marker (compared by identity) starts a load. Refs that are already loaded are
    // shown as they are.
    if (context.getRefs() == RepositoryRefs.EMPTY) {
      context.refresh();
    }
  }

  /**
   * The Git branch operations: bound to their keys, in the tree's context menu.
   */
  private void addBranchActions(ActionRegistry actions) {
    final SidebarContext actionContext = new SidebarContext(context, refModel);
    sidebarContext = actionContext;
    // Repository state changes also reach the action context's listeners, in addition to the
    // selection changes wired in SidebarContext.
    context.addListener(ctx -> actionContext.fireUpdate());
    actions.bind(SWITCH_BRANCH, new SwitchBranchAction(actionContext, context.getPreferences(), actionContext, actionContext));
    actions.bind(APPLY_STASH, () -> {
      // The stash is taken on the GUI thread when the action runs, before the job starts.
      final StashRef stash = actionContext.getRepositorySelection().firstStash();
      context.getJobRunner().run(() -> {
        context.getRepository().getRunner().runChecked("stash", "apply", stash.getStash().getName());
        // Reloads the state at once so the tree shows the applied stash.
        context.refreshNow();
      }, new JobName("Apply Stash"));
    });
    actions.register(RENAME_BRANCH, "Rename...", "Renames the selected local branch or remote");
    // One key for two targets: a selected remote is renamed with git remote, and anything else
    // goes to BranchRenameAction.
    actions.bind(RENAME_BRANCH, onRemote(new BranchRenameAction(actionContext, actionContext), remote ->
      ask("Rename Remote", "Enter the new name for the remote.", Messages.renameLabel(), remote.getName(), true,
          name -> runRemote("Rename Remote", (command, listener) -> command.renameRemote(remote.getName(), name, listener)))));
    actions.register(ADD_REMOTE, "Add Remote...", "Adds a remote to the repository");
    // Two prompts in a row. The URL is asked for only after a valid name has been confirmed, and
    // the name is checked against the existing remotes.
    actions.bind(ADD_REMOTE, () -> ask("Add Remote", "Enter the name of the new remote.", "Name:", "", true,
        name -> ask("Add Remote", "Enter the URL or path of the remote " + name + ".", "URL:", "", false,
            url -> runRemote("Add Remote", (command, listener) -> command.addRemote(name, new RemoteLocation(url), listener)))));
    actions.register(CHANGE_REMOTE_URL, "Change URL...", "Changes the URL of the selected remote");
    // With null, the key is enabled only when a remote is selected. The current URL is the initial
    // text, so confirming it unchanged is refused.
    actions.bind(CHANGE_REMOTE_URL, onRemote(null, remote ->
      ask("Change URL", "Enter the new URL or path of the remote " + remote.getName() + ".", "URL:", remote.getEntry().getUrl(), false,
          url -> runRemote("Change Remote URL", (command, listener) -> command.setRemoteUrl(remote.getName(), new RemoteLocation(url), listener)))));
    actions.register(REMOVE_REMOTE, "Remove...", "Removes the selected remote and its remote branches");
    // Runs the removal only after the user confirms.
    actions.bind(REMOVE_REMOTE, onRemote(null, remote ->
      new ConfirmDialog("Remove Remote", "Do you really want to remove the remote " + remote.getName() + "?",
                        "Its remote branches are removed with it.", "Remove", false, null, actionContext.getFilterContext())
        .open(new ConfirmHandler() {
          @Override
          protected void onConfirm() {
            runRemote("Remove Remote", (command, listener) -> command.removeRemote(remote.getName(), listener));
          }
        })));
    actions.register(STOP_TRACKING, "Stop Tracking...", "Disconnects the selected branch from its remote branch");
    actions.bind(STOP_TRACKING, new StopTrackingAction(actionContext, actionContext));
    actions.register(DELETE_REFS, "Delete...", "Deletes the selected branches or tags");
    actions.bind(DELETE_REFS, new BranchDeleteAction(actionContext, refModel, actionContext));
    // Handed to push and pull as their refresh action; it reloads the repository state.
    final BaseAction refresh = new BaseAction() {
      @Override
      protected void execute() {
        context.refresh();
      }
    };
    actions.bind(PUSH, new PushAction(actionContext, actionContext, actionContext, refresh));
    // Pull messages go only to the log, and the progress counts are ignored.
    final ProgressMonitor pullProgress = new ProgressMonitor() {
      @Override
      public void setMessage(@NotNull String message) {
        Logs.getLog("norterex.pull").info(message);
      }

      @Override
      public void setProgress(int done, int total) {
      }
    };
    actions.bind(PULL, new RepositoryPullTask(context.getJobRunner(), actionContext, actionContext, context, pullProgress, refresh,
                                              context, actionContext, context));
    actions.register(MERGE, "Merge...", "Merges a branch into the current branch");
    actions.bind(MERGE, new MergeResolveAction(actionContext, ref -> context, null, actionContext, actionContext::getShell,
                                               new RepositoryCache(context)));
    actions.bind(CONFIGURE_FLOW, new ConfigureFlowAction(actionContext, actionContext));
    // Separators split the menu into switch and merge, branch edits, pull and push, remotes, and
    // git-flow.
    final ActionList menu = new ActionList();
    menu.add(SWITCH_BRANCH);
    menu.add(MERGE);
    menu.addSeparator();
    menu.add(RENAME_BRANCH);
    menu.add(DELETE_REFS);
    menu.add(STOP_TRACKING);
    menu.addSeparator();
    menu.add(PULL);
    menu.add(PUSH);
    menu.addSeparator();
    menu.add(ADD_REMOTE);
    menu.add(CHANGE_REMOTE_URL);
    menu.add(REMOVE_REMOTE);
    menu.addSeparator();
    menu.add(CONFIGURE_FLOW);
    control.setMenu(actions.createContextMenu(control, menu));
  }

  /**
   * An action that runs the remote job on the single selected remote, else the branch action (null: none).
   */
  private UiAction onRemote(@Nullable UiAction branchAction, @NotNull Consumer<RemoteEntry> remoteJob) {
    return new UiAction() {
      @Override
      protected boolean canRun() {
        final boolean remote = selectedRemote() != null;
        // A selected remote always decides. Without a branch action, the key is enabled only for a
        // remote.
        if (remote || branchAction == null) {
          return remote;
        }
        branchAction.update();
        return branchAction.isEnabled();
      }

      @Override
      protected void run() {
        final RemoteEntry remote = selectedRemote();
        if (remote != null) {
          remoteJob.accept(remote);
        } else {
          // Relies on run following a true canRun. Without a remote, that means branchAction is
          // set.
          branchAction.execute();
        }
      }
    };
  }

  @Nullable
  private RemoteEntry selectedRemote() {
    // Uses sidebarContext, so it works only after addBranchActions has set it.
    return sidebarContext.getRepositorySelection().resolveRemote(null, true, true);
  }

  /**
   * Asks for a text; OK only for one that is not empty, differs from the initial one and (for a remote
   * name) names no remote yet. The answer, trimmed, goes to the consumer.
   */
  private void ask(String title, String question, String label, String initial, boolean name, Consumer<String> then) {
    final TextInputDialog dialog = new TextInputDialog(initial, label, title, question, sidebarContext.getFilterContext()) {
      @Override
      protected void validate(@Nullable String input, @NotNull String old) throws ValidationException {
        // The trimmed input is checked, so "  origin " against the initial "origin" is refused as
        // unchanged.
        if (input == null || input.trim().isEmpty() || input.trim().equals(old)) {
          throw new ValidationException();
        }
        // Only when asking for a remote name; the tree's group names stand for the existing
        // remotes.
        if (name && refModel.getGroupNames().contains(input.trim())) {
          throw new ValidationException("A remote with this name already exists. Use a different name.");
        }
      }
    };
    dialog.setConfirm(new ConfirmCallback() {
      @Override
      protected void onConfirm() {
        // Passes on the trimmed text, the same text validate checked.
        then.accept(dialog.getInput().trim());
      }
    });
  }

  /**
   * Runs the git remote command as a job of the window; its output goes to the output pane, and the
   * repository's state is loaded again afterwards.
   */
  private void runRemote(String title, BiConsumer<RemoteCommand, CommandListener> command) {
    context.getJobRunner().run(new RepositoryTask(context.getLocalRepository()) {
      @Override
      protected TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle, @NotNull TaskParams params,
                                   @NotNull TaskOptions options, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancel) {
        command.accept(new RemoteCommand(repository, handle.getRunner()), handle.getListener());
        return null;
      }
    }, new JobName(title));
  }

  /**
   * The main menu group of the repository operations (Pull..., Push...) for a window, for
   * GuiServices.addPrimaryGroup; a Git window's sidebar binds them.
   */
  @NotNull
  static List<JAction> createMenuGroup(@NotNull AppController window) {
    final ActionRegistry registry = window.getActionRegistry();
    // The same keys a Git sidebar binds; registering them here gives the main menu their labels.
    registry.register(PUSH, "&Push...", "Pushes the selected branches or tags, else the current branch, to a remote");
    registry.register(PULL, "P&ull...", "Fetches from a remote and merges or rebases the current branch");
    registry.register(CONFIGURE_FLOW, "Configure Git-Flow...", "Configures or resets the git-flow branches of the repository");
    final ActionList list = new ActionList();
    list.add(PULL);
    list.add(PUSH);
    list.add(CONFIGURE_FLOW);
    return registry.createMenuActions(list);
  }

  /**
   * Adds the Git-Flow drop-down (Git only) to the tool bar: the button runs the operation that fits
   * the current branch, the arrow lists them all.
   */
  void addFlowButton(@NotNull org.eclipse.swt.widgets.ToolBar toolBar) {
    // Only a Git sidebar with actions has a context; otherwise no button is added.
    if (sidebarContext == null) {
      return;
    }
    final BranchActionGroup group = FlowAction.createGroup(sidebarContext);
    final org.eclipse.swt.widgets.ToolItem item = new org.eclipse.swt.widgets.ToolItem(toolBar, SWT.DROP_DOWN);
    item.setData(group);
    // Skips a disposed item, because the group can report a change after the tool bar is gone. The
    // parent is laid out again because the label width may change.
    final Runnable show = () -> {
      if (!item.isDisposed()) {
        item.setText(group.getLabel());
        item.setImage(group.getIcon());
        item.setEnabled(group.isEnabled());
        toolBar.getParent().layout(true);
      }
    };
    group.addChangeListener(show);
    // Refreshes, then shows once, so the button starts in the current state without waiting for a
    // change.
    group.refresh();
    show.run();
    item.addListener(SWT.Selection, e -> {
      // The arrow opens the full list under the button; a click on the button itself runs the
      // operation that fits.
      if (e.detail == SWT.ARROW) {
        final org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(toolBar.getShell(), SWT.POP_UP);
        group.getDropDownModel().populateMenu(menu);
        final org.eclipse.swt.graphics.Rectangle bounds = item.getBounds();
        // The menu opens at the item's bottom-left corner, in display coordinates.
        menu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
        menu.setVisible(true);
      }
      else {
        group.execute();
      }
    });
  }

  @NotNull
  public Control getControl() {
    return control;
  }

  /**
   * Reloads the tree from the repository context's last loaded state.
   */
  public void refresh() {
    if (refModel != null) {
      refModel.rebuild();
    } else {
      branchModel.refresh();
    }
  }

  /**
   * Git: what the selected rows stand for; {@link RepositorySelection#EMPTY} for Hg.
   */
  @NotNull
  public RepositorySelection getRepositorySelection() {
    return refModel != null ? refModel.createSnapshot(true) : RepositorySelection.EMPTY;
  }

  /**
   * Hg: the selected branches and tags; {@link SelectionState#EMPTY} for Git.
   */
  @NotNull
  public SelectionState getSelectionState() {
    return branchModel != null ? branchModel.getSelectionState() : SelectionState.EMPTY;
  }

  /**
   * The selected rows' objects (CommitEntry / StashRef for Git, RefEntry for Hg).
   */
  @NotNull
  public List getSelectedItems() {
    // A raw List, because the element types differ between Git and Hg.
    return refModel != null ? refModel.getItems() : branchModel.getItems();
  }

  /**
   * Listens to selection changes.
   */
  public void addSelectionListener(@NotNull Runnable listener) {
    if (refModel != null) {
      refModel.addSelectionListener(listener);
    } else {
      branchModel.addSelectionListener(listener);
    }
  }

  @Nullable
  RefTreeViewModel getRefModel() {
    return refModel;
  }

  @Nullable
  BranchBrowserModel getBranchModel() {
    return branchModel;
  }
}
