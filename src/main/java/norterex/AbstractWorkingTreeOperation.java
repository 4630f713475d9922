/*
 * Walks the working tree under one root path and gathers file changes into a WorkingTreeScanner. A
 * WorkingTreeListener receives this operation and adds entries to its scanner.
 * WorkingTreeOperationResult later builds a ChangeSet from that scanner for handleChanges. The
 * root and scanner fields are package-visible so the listener and the result can reach them, and
 * execute must finish before the result is completed.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Scans the working tree below the root path and reports changes through handleChanges once
 * the result completes.
 */
public abstract class AbstractWorkingTreeOperation implements LoaderFactory<TaskContext>
{
    final FileReference root;
    final WorkingTreeScanner scanner;

    public AbstractWorkingTreeOperation(@NotNull StatusPredicate statusPredicate, @NotNull GitFileFilter gitFileFilter, @NotNull FileReference root)
    {
        this.root = root;
        // The status predicate and file filter are fixed for the scanner's lifetime.
        this.scanner = new WorkingTreeScanner(statusPredicate, gitFileFilter);
    }

    protected abstract void handleChanges(@NotNull ChangeSet changeSet);

    @NotNull
    public final TaskResult execute(@NotNull TaskContext sessionFactory, @NotNull ProgressMonitor observer, @NotNull CancelCheck shouldAbort, @NotNull FilterContext context)
    {
        // Session is opened for the root's repository and always released in finally.
        ScopedHandle session = sessionFactory.open(this.root.getRepository());
        try {
            collectChanges(session, observer, shouldAbort);
            return new WorkingTreeOperationResult(this);
        }
        finally
        {
            session.release();
        }
    }

    /**
     * Overridable hook; by default it only scans the working tree, and a subclass may gather more
     * before the result is built.
     */
    protected void collectChanges(@NotNull ScopedHandle session, @NotNull ProgressMonitor observer, @NotNull CancelCheck shouldAbort)
    {
        scanWorkingTree(session, observer, shouldAbort);
    }

    private void scanWorkingTree(ScopedHandle session, ProgressMonitor observer, CancelCheck shouldAbort)
    {
        // The message is the only progress report; no progress count is set.
        observer.setMessage(Texts.get("Scanning file system for modified and staged files"));
        LocalRepository repository = this.root.getRepository();
        // Only the root path is walked, recursively.
        List paths = SpecLists.of(new RefSpec(this.root.getPath(), RefMode.RECURSIVE));
        // The listener gets this operation so it can check paths against the root and feed the
        // scanner, and it gets shouldAbort so it can answer cancellation queries.
        StatusListener filter = new WorkingTreeListener(this, repository, shouldAbort);
        StatusWalker walker = StatusWalker.create(paths, session.getGitRepository(), new CancelAdapter(shouldAbort));
        // The walk starts from the walker's own roots; each callback goes to the listener.
        walker.walk(walker.getRoots(), filter);
    }
}
