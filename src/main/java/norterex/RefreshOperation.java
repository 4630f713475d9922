/*
 * Base for operations that re-collect a repository's changes in the background before checking
 * isApplicable. execute submits a RefreshTask. Its RefreshCompletion later reads context,
 * repoContext and action through these package-private fields.
 */
package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;

public abstract class RefreshOperation {
    final StateContext context;
    private final DispatcherHolder dispatcher;
    final RepoContext repoContext;
    final BaseAction action;

    protected abstract boolean isApplicable(Set nodes, WorkingState workingState);

    protected RefreshOperation(@NotNull StateContext context, @NotNull DispatcherHolder dispatcher, @NotNull RepoContext repoContext, @NotNull BaseAction action) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.repoContext = repoContext;
        this.action = action;
    }

    public final void execute() {
        this.dispatcher.getDispatcher().submit(new RefreshTask(this, this.dispatcher.getWorkspace()));
    }
}
