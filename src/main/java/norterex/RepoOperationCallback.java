package norterex;

import java.util.Collection;
import java.util.Iterator;
import org.jetbrains.annotations.NotNull;

/**
 * Reports progress for one repository to the task options, wrapping bare refs with that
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

    public void report(@NotNull RepositoryFile state, @NotNull RefMode refMode, boolean flag) {
        this.options.report(state, refMode, flag);
    }

    public void report(RefConstants ref, RefMode mode, boolean bool) {
        this.options.report(new RepositoryFile(this.repository, ref), mode, bool);
    }

    @Override
    public void fileChanged(@NotNull RefConstants path, @NotNull RefMode mode, boolean exists) {
        this.report(path, mode, exists);
    }

    /**
     * Each ref is reported, then its parent, if any, in PARENT mode; a parent shared by several
     * refs is reported once per ref.
     */
    public void reportAll(Collection collection, RefMode mode, boolean bool) {
        Iterator it = collection.iterator();
        while(it.hasNext()) {
            RefConstants ref = (RefConstants)it.next();
            this.report(ref, mode, bool);
            RefConstants parent = ref.getParent();
            if(parent != null) {
                this.report(parent, RefMode.PARENT, bool);
            }
        }
    }
}
