package norterex;

import java.util.List;

/**
 * On confirm, deletes the collected branches with DeleteBranchesCommand through the owner's
 * runner.
 */
class SvnDeleteConfirm extends ConfirmAction {
    final LocalRepository context;
    final List branches;
    final BranchDeleteAction owner;

    SvnDeleteConfirm(BranchDeleteAction owner, LocalRepository context, List branches) {
        this.owner = owner;
        this.context = context;
        this.branches = branches;
    }

    @Override
    protected void onConfirm() {
        owner.runCommand(new DeleteBranchesCommand(context, branches), "Delete Branch");
    }
}
