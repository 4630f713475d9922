/*
 * Bridges MultiRepoOperation to DeleteAction.deleteFiles. For each repository it passes the sorted
 * paths, the repository from the open handle, the per-repository callback, the monitor and the
 * cancel check, along with the two flags.
 */
package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Deletes each repository's files, recursively and to the trash as its two flags say.
 */
class MultiRepoCommand extends MultiRepoOperation {
    final boolean recursively;
    final boolean toTrash;
    final DeleteAction action;

    MultiRepoCommand(DeleteAction action, Collection collection, boolean recursively, boolean toTrash) {
        super(collection);
        this.action = action;
        this.recursively = recursively;
        this.toTrash = toTrash;
    }

    @Override
    protected void runOn(List list, ScopedHandle lease, TaskParams taskParams, FileChangeNotifier callback, ProgressMonitor monitor, CancelCheck cancel) throws RebaseException {
        // log is the logger declared in CommandAction.
        DeleteAction.deleteFiles(list, this.recursively, this.toTrash, lease.getRepository(), callback, monitor, cancel, log);
    }
}
