package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Groups the selected ref items by repository and runs the operation once per repository, in name
 * order.
 */
public abstract class MultiRepoOperation implements CommandAction {
    private final Collection repos;

    protected abstract void runOn(List items, ScopedHandle lease, TaskParams params, FileChangeNotifier callback, ProgressMonitor monitor, CancelCheck cancel) throws RebaseException;

    protected MultiRepoOperation(@NotNull Collection collection) {
        this.repos = collection;
    }

    @NotNull
    public final Set getAffectedRoots() {
        // The repositories themselves, so two repositories with equal names are two roots.
        Set roots = new HashSet();
        Iterator it = this.repos.iterator();
        while(it.hasNext()) {
            RepositoryFile refItem = (RepositoryFile)it.next();
            roots.add(refItem.getRepository());
        }

        // The set is never null.
        if(roots == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return roots;
        }
    }

    public final TaskResult run(@NotNull TaskContext envi, @NotNull TaskParams params, @NotNull TaskOptions options, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancel) throws RebaseException {
        // repo -> states
        Map repositories = new HashMap();
        Iterator repoIterator = this.repos.iterator();
        while(repoIterator.hasNext()) {
            RepositoryFile refItem = (RepositoryFile)repoIterator.next();
            LocalRepository repo = refItem.getRepository();

            // Collects all states of one repository so runOn gets them in a single call.
            List states = (List)repositories.get(repo);
            if(states == null) {
                states = new ArrayList();
                repositories.put(repo, states);
            }

            states.add(refItem.getPath());
        }

        List repoList = new ArrayList(repositories.keySet());
        // Name order gives a stable order for processing and reporting across repositories.
        Collections.sort(repoList, new RepoNameComparator(this));
        repoIterator = repoList.iterator();
        while(repoIterator.hasNext()) {
            LocalRepository repo = (LocalRepository)repoIterator.next();
            FileChangeNotifier callback = new RepoOperationCallback(this, options, repo);
            // Every opened lease is released even when runOn throws, which ends the loop for the
            // remaining repositories.
            ScopedHandle lease = envi.open(repo);
            try {
                List states = (List)repositories.get(repo);
                List items = SortedPaths.of(states);
                this.runOn(items, lease, params, callback, monitor, cancel);
            } finally {
                lease.release();
            }
        }
        // Results go through the callback; the task itself returns nothing.
        return null;
    }
}
