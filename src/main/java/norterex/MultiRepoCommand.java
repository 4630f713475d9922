package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Deletes each repository's files, recursively and to the trash as its two flags say.
 */
class MultiRepoCommand extends MultiRepoOperation {
    final boolean merge;
    final boolean flag;
    final DeleteAction runner;

    MultiRepoCommand(DeleteAction runner, Collection collection, boolean merge, boolean logToView) {
        super(collection);
        this.runner = runner;
        this.merge = merge;
        // The logging flag from the constructor is kept in this field.
        this.flag = logToView;
    }

    @Override
    protected void runOn(List list, ScopedHandle lease, TaskParams taskParams, FileChangeNotifier callback, ProgressMonitor monitor, CancelCheck cancel) throws RebaseException {
        DeleteAction.deleteFiles(list, this.merge, this.flag, lease.getRepository(), callback, monitor, cancel, log);
    }
}
