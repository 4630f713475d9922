/*
 * Confirm callback that runs ResetTrackingCommand for the captured branch on the selection's root,
 * resolved at confirm time, through the owner's job runner and stop-tracking title.
 */
package norterex;

class StopTrackingConfirm extends ConfirmAction {
    final RepositorySelection selection;
    final RefState branch;
    final StopTrackingAction owner;

    StopTrackingConfirm(StopTrackingAction owner, RepositorySelection selection, RefState branch) {
        this.owner = owner;
        this.selection = selection;
        this.branch = branch;
    }

    @Override
    protected void onConfirm() {
        owner.options.getOptions().run(
                new ResetTrackingCommand(this.selection.requireRoot(), this.branch),
                new JobName(Messages.stopTrackingTitle()));
    }
}
