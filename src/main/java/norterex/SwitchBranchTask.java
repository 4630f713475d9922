package norterex;

/**
 * Runs the switch with the choices from the full switch dialog once it is confirmed.
 */
final class SwitchBranchTask extends ConfirmCallback {
    final SwitchBranchDialog action;
    final JobRunner jobs;
    final LocalRepository repository;
    final RefState branch;
    final StashSupplier callback;
    final FilterContext progress;

    SwitchBranchTask(SwitchBranchDialog dialog, JobRunner jobRunner, LocalRepository repository, RefState branch, StashSupplier stashSupplier, FilterContext filterContext) {
        this.action = dialog;
        this.jobs = jobRunner;
        this.repository = repository;
        this.branch = branch;
        this.callback = stashSupplier;
        this.progress = filterContext;
    }

    @Override
    protected void onConfirm() {
        String target = this.action.getSwitchTarget();
        // A null target from the dialog stays null instead of being parsed.
        RefState targetBranch = target != null ? RefState.forName(target) : null;
        boolean fastForward = this.action.isFastForward();
        boolean refresh = this.action.isRefresh();
        // Fourth argument is always false here; the dialog's fast-forward choice goes in the fifth
        // slot.
        this.jobs.run(new SwitchBranchJob(this.repository, this.branch, targetBranch, false, fastForward, refresh, null, this.callback, this.progress), new JobName("Switch Branch"));
    }
}
