/*
 * Base for commands that run once for each repository in a set. The constructor copies the given
 * set, so later changes to the caller's set have no effect, and getAffectedRoots returns a fresh
 * copy on each call. run walks the repositories through RepoIterable with the monitor. For each
 * one it opens a handle, passes an HgRepoContext built from the context and that handle to the
 * abstract run, and releases the handle even if that run throws. It returns null.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public abstract class SingleRepoOperation implements CommandAction {
    private final Set repos;

    protected abstract void run(RepoSpec repoSpec, RepoContext repoContext, TaskParams params, TaskOptions options, ProgressMonitor monitor, CancelCheck cancel) throws RebaseException;

    protected SingleRepoOperation(@NotNull Set collection) {
        this.repos = new HashSet(collection);
    }

    protected SingleRepoOperation(@NotNull LocalRepository repository) {
        this(Collections.singleton(repository));
    }

    @NotNull
    public final Set getAffectedRoots() {
        return new HashSet(this.repos);
    }

    public final TaskResult run(@NotNull TaskContext context, @NotNull TaskParams params, @NotNull TaskOptions options, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancel) throws RebaseException {
        // The order comes from RepoIterable over a HashSet; a RebaseException ends the loop for
        // any remaining repositories.
        RepoIterable iterable = new RepoIterable(this.repos, monitor);
        Iterator iterator = iterable.iterator();

        while(iterator.hasNext()) {
            LocalRepository repository = (LocalRepository)iterator.next();
            ScopedHandle lease = context.open(repository);
            try {
                this.run(new RepoSpec(repository), new HgRepoContext(context, lease), params, options, monitor, cancel);
            } finally {
                lease.release();
            }
        }
        return null;
    }
}
