package norterex;

import java.util.Collection;
import java.util.Iterator;
import org.jetbrains.annotations.NotNull;

/**
 * Reports progress for one repository to the task options, wrapping bare paths with that
 * repository.
 */
class RepoOperationCallback implements FileChangeNotifier {
    final TaskOptions options;
    final LocalRepository repository;
    final MultiRepoOperation operation;

    RepoOperationCallback(MultiRepoOperation operation, TaskOptions options, LocalRepository repository) {
        this.operation = operation;
        this.options = options;
        this.repository = repository;
    }

    public void report(@NotNull RepositoryFile file, @NotNull RefMode mode, boolean exists) {
        this.options.report(file, mode, exists);
    }

    public void report(RefConstants path, RefMode mode, boolean exists) {
        this.options.report(new RepositoryFile(this.repository, path), mode, exists);
    }

    @Override
    public void fileChanged(@NotNull RefConstants path, @NotNull RefMode mode, boolean exists) {
        this.report(path, mode, exists);
    }

    /**
     * Each path is reported, then its parent, if any, in PARENT mode; a parent shared by several
     * paths is reported once per path.
     */
    public void reportAll(Collection paths, RefMode mode, boolean exists) {
        Iterator it = paths.iterator();
        while(it.hasNext()) {
            RefConstants path = (RefConstants)it.next();
            this.report(path, mode, exists);
            RefConstants parent = path.getParent();
            if(parent != null) {
                this.report(parent, RefMode.PARENT, exists);
            }
        }
    }
}
