/*
 * Confirm callback of the rename dialog. It reads the entered name only on confirmation and runs
 * RenameBranchCommand on the selection's root, resolved at that moment, under the job name Rename
 * Branch.
 */
package norterex;

final class RenameConfirm extends ConfirmAction {

    final RenameBranchDialog dialog;
    final JobRunner executor;
    final RepositorySelection selection;
    final RefLink branch;

    RenameConfirm(RenameBranchDialog dialog, JobRunner executor, RepositorySelection selection, RefLink branch) {
        this.dialog = dialog;
        this.executor = executor;
        this.selection = selection;
        this.branch = branch;
    }

    @Override
    protected void onConfirm() {
        String newValue = this.dialog.getInput();
        executor.run(new RenameBranchCommand(this.selection.requireRoot(), this.branch, newValue), new JobName("Rename Branch"));
    }

}
