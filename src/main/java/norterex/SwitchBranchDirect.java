/*
 * Confirm handler for switching to a local branch that cannot fast-forward. Confirming starts the
 * switch job with fast-forward off and never changes the fast-forward preference.
 */
package norterex;

final class SwitchBranchDirect extends ConfirmCallback {
    final LocalRepository repository;
    final RefState branch;
    final StashSupplier stashSupplier;
    final JobRunner jobRunner;
    final FilterContext filterContext;

    SwitchBranchDirect(LocalRepository repository, RefState branch, StashSupplier stashSupplier, JobRunner jobRunner, FilterContext filterContext) {
        this.repository = repository;
        this.branch = branch;
        this.stashSupplier = stashSupplier;
        this.jobRunner = jobRunner;
        this.filterContext = filterContext;
    }

    @Override
    protected void onConfirm() {
        SwitchBranchAction.switchBranchNow(false, this.repository, this.branch, this.stashSupplier, this.jobRunner, this.filterContext);
    }
}
