/*
 * Context action that switches to the first selected branch by one of three confirmation paths in
 * switchBranch. A remote branch opens SwitchBranchDialog, a local branch that can fast-forward
 * asks whether to fast-forward, and any other branch asks for a plain confirmation. Each path's
 * callback ends in a SwitchBranchJob run on the options' job runner. The action is visible when
 * the selection holds branches and enabled only when the first one is not current.
 */
package norterex;

public final class SwitchBranchAction extends ContextAction {
    private final Preferences preferences;
    private final StashSupplier stashSupplier;

    public static void switchBranch(RepositorySelection state, OptionsHolder optionsHolder, StashSupplier stashSupplier, Preferences preferences) {
        if (stashSupplier == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // The first branch is used even when several are selected.
        LocalRepository repository = Checks.notNull(state.getRoot());
        FilterContext filterContext = optionsHolder.getFilterContext();
        JobRunner jobRunner = optionsHolder.getOptions();
        CommitEntry entry = state.firstBranch();
        RefState branch = entry.getState();
        if (branch.isRemote()) {
            SwitchBranchDialog dialog = new SwitchBranchDialog(branch.getName(), state.getRefState(), filterContext);
            dialog.show(new SwitchBranchTask(dialog, jobRunner, repository, branch, stashSupplier, filterContext));
        } else if (canFastForward(entry)) {
            String preferenceKey = "git.switchBranch.fastForward";
            // The stored answer under this key (false when never stored) goes to the dialog, and
            // FastForwardChoice writes it back after each answer.
            ChoiceDialog.create(MainWindow.get(), "Do you want to fast-forward-merge remote changes after switching to '" + branch.getName() + "'?", "Fast-forward-merging automatically moves the branch forward to the tracked remote branch.", "Fast-Forward-Merge", "Just Switch", preferences.getBoolean(preferenceKey, false), false, filterContext).setAction(new FastForwardChoice(preferences, repository, branch, stashSupplier, jobRunner, filterContext));
        } else {
            new ConfirmDialog(MainWindow.get(), "Do you want to switch to '" + branch.getName() + "'?", "This will make '" + branch.getName() + "' your current branch.", "Switch", false, null, filterContext).setAction(new SwitchBranchDirect(repository, branch, stashSupplier, jobRunner, filterContext));
        }
    }

    // Fast-forwarding only makes sense when nothing is ahead and something is behind the tracked branch.
    public static boolean canFastForward(CommitEntry entry) {
        if (entry.getTrackedRef() == null) {
            return false;
        }
        Integer aheadCount = entry.getAheadCount();
        if (aheadCount == null) {
            return false;
        }
        int ahead = aheadCount;
        int behind = Checks.notNull(entry.getBehindCount());
        // Example: ahead 0 and behind 3 give true; ahead 1 and behind 3, or ahead 0 and behind 0,
        // give false. A missing tracked ref or ahead count returns false before the behind count
        // is read.
        if (ahead == 0 && behind > 0) {
            return true;
        }
        return false;
    }

    public SwitchBranchAction(ActionContext context, Preferences preferences, OptionsHolder optionsHolder, StashSupplier stashSupplier) {
        super(context, optionsHolder);
        if (stashSupplier == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.preferences = preferences;
        this.stashSupplier = stashSupplier;
        context.register(this);
        // Set through super so that the no-op override below does not swallow it.
        super.setText(Labels.getSwitchBranchText(context.getShell()));
    }

    @Override
    public void setText(String string) {
    }

    protected boolean canRun(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        CommitEntry branch = context.getRepositorySelection().firstBranch();
        // Disabled when there is no single branch or it is the current one.
        return branch != null && !branch.isCurrent();
    }

    protected boolean isCommitSelected(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Visibility only needs branches in the selection; canRun also needs the first one to be
        // non-current.
        return context.getRepositorySelection().hasBranches();
    }

    protected void performSwitch(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        SwitchBranchAction.switchBranch(context.getRepositorySelection(), this.optionsHolder, this.stashSupplier, this.preferences);
    }

    /**
     * Shared by FastForwardChoice and SwitchBranchDirect; unlike SwitchBranchTask, it passes no
     * target branch.
     */
    static void switchBranchNow(boolean fastForward, LocalRepository repository, RefState branch, StashSupplier stashSupplier, JobRunner jobRunner, FilterContext filterContext) {
        jobRunner.run(new SwitchBranchJob(repository, branch, null, fastForward, false, false, null, stashSupplier, filterContext), new JobName("Switch Branch"));
    }

    @Override
    protected boolean isEnabled(Selectable selectable) {
        return this.canRun((ActionContext) selectable);
    }

    @Override
    protected boolean isVisible(Object object) {
        return this.isCommitSelected((ActionContext) object);
    }

    @Override
    protected void perform(Object object) {
        this.performSwitch((ActionContext) object);
    }
}
