/*
 * Creates a directory if it is missing and then runs repository initialization of the given VCS
 * type in it, holding a lock on the directory while doing so. It has no prerequisites and returns
 * the result object it was constructed with.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Initializes a directory, creating it first if it does not exist.
 */
public final class DirectoryInitTask implements Task {
    private final TaskResult result;
    private final File directory;
    private final VcsType vcsType;

    public DirectoryInitTask(@NotNull File directory, @NotNull VcsType vcsType, @NotNull TaskResult result) {
        this.directory = directory;
        this.vcsType = vcsType;
        this.result = result;
    }

    @NotNull
    @Override
    public Set getPrerequisites() {
        return Collections.emptySet();
    }

    @Override
    public TaskResult execute(@NotNull TaskContext context, @NotNull TaskParams params, @NotNull TaskOptions options,
                              @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck) throws RebaseException {

        CommandLog.info("Init " + directory);
        // The lock is taken before the existence check, so creation and init both happen under it;
        // the finally block releases it even when directory creation fails or init throws.
        DirectoryLock lock = context.acquire(new SelectionKey(directory));
        try {
            // An existing directory skips mkdirs, so only a missing directory that cannot be
            // created raises the exception.
            if (!(directory.isDirectory()) && !directory.mkdirs()) {
                throw new RebaseException("Could not create directory '" + directory.getAbsolutePath() + "'.");
            }
            new RepositoryInit(vcsType, directory)
                    .run(params.getArguments());
        } finally {
            lock.close();
        }

        return result;
    }
}
