/*
 * Confirm handler for SwitchBranchDialog, which is shown for remote branches; on confirm it starts
 * a SwitchBranchJob from the dialog's choices.
 */
package norterex;

final class SwitchBranchTask extends ConfirmCallback {
    final SwitchBranchDialog dialog;
    final JobRunner jobRunner;
    final LocalRepository repository;
    final RefState branch;
    final StashSupplier stashSupplier;
    final FilterContext filterContext;

    SwitchBranchTask(SwitchBranchDialog dialog, JobRunner jobRunner, LocalRepository repository, RefState branch, StashSupplier stashSupplier, FilterContext filterContext) {
        this.dialog = dialog;
        this.jobRunner = jobRunner;
        this.repository = repository;
        this.branch = branch;
        this.stashSupplier = stashSupplier;
        this.filterContext = filterContext;
    }

    @Override
    protected void onConfirm() {
        String target = this.dialog.getSwitchTarget();
        // A null switch target from the dialog is passed on as a null target branch; otherwise the
        // name is turned into a RefState.
        RefState targetBranch = target != null ? RefState.forName(target) : null;
        boolean fastForward = this.dialog.isFastForward();
        boolean refresh = this.dialog.isRefresh();
        // Fast-forward and refresh come from the dialog; no preference is read or written here.
        this.jobRunner.run(new SwitchBranchJob(this.repository, this.branch, targetBranch, false, fastForward, refresh, null, this.stashSupplier, this.filterContext), new JobName("Switch Branch"));
    }
}
