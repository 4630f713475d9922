/*
 * Dialog callback that, on confirmation, runs RemoveBranchesCommand on the captured repository and
 * branch states through the owner's runCommand, titled Delete Branch.
 */
package norterex;

import java.util.List;

class LocalDeleteConfirm extends ConfirmAction {
    final LocalRepository repository;
    final List branches;
    final BranchDeleteAction owner;

    LocalDeleteConfirm(BranchDeleteAction owner, LocalRepository repository, List branches) {
        this.owner = owner;
        this.repository = repository;
        this.branches = branches;
    }

    @Override
    protected void onConfirm() {
        owner.runCommand(new RemoveBranchesCommand(repository, branches), "Delete Branch");
    }
}
