package norterex;

/**
 * Switches without fast-forward after a plain confirmation.
 */
final class SwitchBranchDirect extends ConfirmCallback {
    final LocalRepository repository;
    final RefState branch;
    final StashSupplier callback;
    final JobRunner jobs;
    final FilterContext progress;

    SwitchBranchDirect(LocalRepository repository, RefState branch, StashSupplier stashSupplier, JobRunner jobRunner, FilterContext filterContext) {
        this.repository = repository;
        this.branch = branch;
        this.callback = stashSupplier;
        this.jobs = jobRunner;
        this.progress = filterContext;
    }

    @Override
    protected void onConfirm() {
        SwitchBranchAction.switchBranchNow(false, this.repository, this.branch, this.callback, this.jobs, this.progress);
    }
}
