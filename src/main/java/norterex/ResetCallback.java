package norterex;

/**
 * Reads the dialog's choices on confirm and runs the reset as a job.
 */
class ResetCallback extends ConfirmCallback {
    final ResetDialog dialog;
    final RefDescriptor commit;
    final ResetAction action;

    ResetCallback(ResetAction action, ResetDialog dialog, RefDescriptor selected) {
        this.action = action;
        this.dialog = dialog;
        this.commit = selected;
    }

    @Override
    protected void onConfirm() {
        CommitRef target = this.dialog.getSelectedCommit();
        ResetMode mode = this.dialog.getResetMode();
        boolean fixLineEndings = this.dialog.isFixLineEndings();
        // Passes the selected entry as the repository and the dialog's commit as the reset target.
        this.action.optionsHolder.getOptions().run(new ResetOperation(fixLineEndings, this.commit, target, mode), new JobDescription(ResetTexts.getTitle()));
    }
}
