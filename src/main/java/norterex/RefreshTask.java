/*
 * Background step of RefreshOperation. It collects the nodes of the context's repository using the
 * repository environment, then wraps them in a RefreshCompletion, which runs the applicability
 * check.
 */
package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;

class RefreshTask extends BackgroundOperation {
    final RefreshOperation operation;

    RefreshTask(RefreshOperation operation, Workspace workspace) {
        super(workspace);
        this.operation = operation;
    }

    @Override
    protected TaskResult run(@NotNull ProgressMonitor pm, @NotNull CancelCheck cancel, @NotNull FilterContext fi) {
        Set changes = RepositoryNode.collect(((RefreshOperation)this.operation).context.getRepository(), this.operation.repoContext.getRepositoryEnvironment());
        return new RefreshCompletion(this, changes);
    }
}
