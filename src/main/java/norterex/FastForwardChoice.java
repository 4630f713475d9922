/*
 * Answer handler for the fast-forward question that SwitchBranchAction.switchBranch shows. The
 * primary button switches with fast-forward and the secondary switches without it.
 */
package norterex;

final class FastForwardChoice extends ChoiceCallback {
    final Preferences settings;
    final LocalRepository repository;
    final RefState branch;
    final StashSupplier stashSupplier;
    final JobRunner jobRunner;
    final FilterContext filterContext;

    FastForwardChoice(Preferences preferences, LocalRepository repository, RefState branch, StashSupplier stashSupplier, JobRunner jobRunner, FilterContext filterContext) {
        this.settings = preferences;
        this.repository = repository;
        this.branch = branch;
        this.stashSupplier = stashSupplier;
        this.jobRunner = jobRunner;
        this.filterContext = filterContext;
    }

    @Override
    protected void onPrimary() {
        this.applyFastForward(true);
    }

    @Override
    protected void onSecondary() {
        this.applyFastForward(false);
    }

    /**
     * Stores the answer under the key that switchBranch passes to ChoiceDialog.create, so the
     * stored value feeds the next prompt, then starts the switch job.
     */
    private void applyFastForward(boolean fastForward) {
        String key = "git.switchBranch.fastForward";
        this.settings.setBoolean(key, fastForward);
        SwitchBranchAction.switchBranchNow(fastForward, this.repository, this.branch, this.stashSupplier, this.jobRunner, this.filterContext);
    }
}
