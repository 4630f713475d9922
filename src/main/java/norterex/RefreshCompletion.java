/*
 * Completion of RefreshTask. If no changes were collected, or the operation no longer applies to
 * them, it refreshes the whole ref tree of each affected repository once and then warns under the
 * action's name. If the operation still applies, it does nothing.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

class RefreshCompletion implements TaskResult {
    final Set nodes;
    final RefreshTask task;

    RefreshCompletion(RefreshTask task, Set changes) {
        this.task = task;
        this.nodes = changes;
    }

    public void complete(@NotNull FilterContext fi) {
        WorkingState workingState = ((RefreshOperation)this.task.operation).context.getWorkingState();
        // An empty set short-circuits, so isApplicable is not called with no nodes.
        if(this.nodes.size() <= 0 || !this.task.operation.isApplicable(this.nodes, workingState)) {
            // Strip the title decoration from the action title.
            String ext = Labels.withEllipsis("a").substring(1);
            String title = this.task.operation.action.getName();
            if(title.endsWith(ext)) {
                title = title.substring(0, title.length() - ext.length());
            }

            // A set, so a repository with several changed nodes is refreshed only once.
            Set files = new HashSet();
            Iterator it = this.nodes.iterator();

            while(it.hasNext()) {
                RepositoryNode node = (RepositoryNode)it.next();
                files.add(Checks.notNull(node.getRoot()));
            }

            it = files.iterator();

            while(it.hasNext()) {
                LocalRepository ref = (LocalRepository)it.next();
                // Refreshes from RefConstants.ROOT recursively, covering the whole repository.
                this.task.operation.repoContext.getRepositoryState().refresh(ref, Collections.singleton(new RefSpec(RefConstants.ROOT, RefMode.RECURSIVE)));
            }

            MessageBoxes.showWarning(title, "Operation is not applicable anymore on the selected repositories.", "After refreshing Mercurial meta information from file system, the operation has been found to be not applicable anymore.", false, fi);
        }
    }
}
