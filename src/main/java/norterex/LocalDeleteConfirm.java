package norterex;

import java.util.List;

/**
 * On confirm, removes the collected branches from the branch store through the owner's runner.
 */
class LocalDeleteConfirm extends ConfirmAction {
    final Repository2 repository;
    final List branches;
    final BranchDeleteAction owner;

    LocalDeleteConfirm(BranchDeleteAction owner, Repository2 repository, List branches) {
        this.owner = owner;
        this.repository = repository;
        this.branches = branches;
    }

    @Override
    protected void onConfirm() {
        owner.runCommand(new RemoveBranchesCommand(repository, branches), "Delete Branch");
    }
}
