package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Applies BranchOperations to each repository's items with its merge and logging flags.
 */
class MultiRepoCommand extends MultiRepoOperation {
    final boolean merge;
    final boolean flag;
    final RebaseRunner runner;

    MultiRepoCommand(RebaseRunner runner, Collection collection, boolean merge, boolean logToView) {
        super(collection);
        this.runner = runner;
        this.merge = merge;
        // The logging flag from the constructor is kept in this field.
        this.flag = logToView;
    }

    @Override
    protected void runOn(List list, RepositoryLease lease, TaskParams taskParams, OperationCallback callback, ProgressMonitor monitor, CancelCheck cancel) throws RebaseException {
        BranchOperations.apply(list, this.merge, this.flag, lease.getSession(), callback, monitor, cancel, log);
    }
}
