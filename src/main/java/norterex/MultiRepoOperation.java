/*
 * Base for commands whose files may span several repositories. run buckets each file's path under
 * its repository, sorts the repositories by name, and for each one opens a handle and calls runOn
 * with the paths in SortedPaths order and a callback bound to that repository. The handle is
 * released even if runOn throws. A RebaseException stops the loop, so later repositories are not
 * processed. Every file must be a RepositoryFile, or the cast fails with ClassCastException.
 */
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
 * Groups the selected files by repository and runs the operation once per repository, in name
 * order.
 */
public abstract class MultiRepoOperation implements CommandAction {
    private final Collection files;

    protected abstract void runOn(List items, ScopedHandle lease, TaskParams params, FileChangeNotifier callback, ProgressMonitor monitor, CancelCheck cancel) throws RebaseException;

    protected MultiRepoOperation(@NotNull Collection collection) {
        this.files = collection;
    }

    @NotNull
    public final Set getAffectedRoots() {
        // The repositories themselves, so two repositories with equal names are two roots.
        Set roots = new HashSet();
        Iterator it = this.files.iterator();
        while(it.hasNext()) {
            RepositoryFile file = (RepositoryFile)it.next();
            // Deduplicated through the set, using LocalRepository's equals and hashCode.
            roots.add(file.getRepository());
        }
        return roots;
    }

    public final TaskResult run(@NotNull TaskContext context, @NotNull TaskParams params, @NotNull TaskOptions options, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancel) throws RebaseException {
        // repo -> paths
        Map pathsByRepo = new HashMap();
        Iterator repoIterator = this.files.iterator();
        while(repoIterator.hasNext()) {
            RepositoryFile file = (RepositoryFile)repoIterator.next();
            LocalRepository repo = file.getRepository();

            // Collects all paths of one repository so runOn gets them in a single call.
            List paths = (List)pathsByRepo.get(repo);
            // The first file of a repository creates its list; for example, files a/x, b/y and a/z
            // give a → [x, z] and b → [y].
            if(paths == null) {
                paths = new ArrayList();
                pathsByRepo.put(repo, paths);
            }

            paths.add(file.getPath());
        }

        List repoList = new ArrayList(pathsByRepo.keySet());
        // Collections.sort is stable, but the keys come from HashMap order, so repositories with
        // equal names run in an unspecified order relative to each other.
        Collections.sort(repoList, new RepoNameComparator(this));
        repoIterator = repoList.iterator();
        while(repoIterator.hasNext()) {
            LocalRepository repo = (LocalRepository)repoIterator.next();
            FileChangeNotifier callback = new RepoOperationCallback(this, options, repo);
            // Only one handle is open at a time; each is released before the next repository is
            // opened.
            ScopedHandle lease = context.open(repo);
            try {
                List paths = (List)pathsByRepo.get(repo);
                List items = SortedPaths.of(paths);
                this.runOn(items, lease, params, callback, monitor, cancel);
            } finally {
                lease.release();
            }
        }
        // Always null, so CommandAction.execute only shows the collected messages.
        return null;
    }
}
