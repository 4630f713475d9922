/*
 * Confirm callback that runs DeleteBranchesCommand for the captured branch states through the
 * owner's runCommand; that constructor's remote check runs only now.
 */
package norterex;

import java.util.List;

class SvnDeleteConfirm extends ConfirmAction {
    final LocalRepository repository;
    final List branches;
    final BranchDeleteAction owner;

    SvnDeleteConfirm(BranchDeleteAction owner, LocalRepository repository, List branches) {
        this.owner = owner;
        this.repository = repository;
        this.branches = branches;
    }

    @Override
    protected void onConfirm() {
        owner.runCommand(new DeleteBranchesCommand(repository, branches), "Delete Branch");
    }
}
