/*
 * Confirm handler for ResetDialog that turns the dialog's OK results into a ResetOperation job.
 */
package norterex;

class ResetCallback extends ConfirmCallback {
    final ResetDialog dialog;
    final RefDescriptor selected;
    final ResetAction action;

    ResetCallback(ResetAction action, ResetDialog dialog, RefDescriptor selected) {
        this.action = action;
        this.dialog = dialog;
        this.selected = selected;
    }

    @Override
    protected void onConfirm() {
        // These getters return the values that okPressed stored, and they are read here only after
        // confirmation.
        CommitRef target = this.dialog.getSelectedCommit();
        ResetMode mode = this.dialog.getResetMode();
        boolean fixLineEndings = this.dialog.isFixLineEndings();
        // Resets the selected entry's repository to the dialog's commit.
        this.action.optionsHolder.getOptions().run(new ResetOperation(fixLineEndings, this.selected.getRepository(), target, mode), new JobName(ResetTexts.getResetText()));
    }
}
