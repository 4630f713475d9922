package norterex;

import java.util.List;

/**
 * On confirm, removes the collected branches from the branch store through the owner's runner.
 */
class LocalDeleteConfirm extends ConfirmAction {
    final LocalRepository context;
    final List branches;
    final BranchDeleteAction owner;

    LocalDeleteConfirm(BranchDeleteAction owner, LocalRepository context, List branches) {
        this.owner = owner;
        this.context = context;
        this.branches = branches;
    }

    @Override
    protected void onConfirm() {
        owner.runCommand(new RemoveBranchesCommand(context, branches), "Delete Branch");
    }
}
