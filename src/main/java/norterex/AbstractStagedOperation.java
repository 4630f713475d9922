/*
 * Collects a repository's staged files during execute and reports them later. collectStagedFiles
 * reads the staged status and feeds each entry to the shared ChangeCollector.
 * StagedOperationResult then builds a ChangeSet from that collector and passes it to
 * handleChanges, so execute must run before the result is completed.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractStagedOperation implements LoaderFactory<TaskContext>
{
    private final LocalRepository repository;
    /**
     * Package-visible so StagedOperationResult can build from it. It is never cleared, so running
     * execute twice on one instance adds the entries again.
     */
    final ChangeCollector changes;

    protected AbstractStagedOperation(@NotNull LocalRepository repository)
    {
        this.changes = new ChangeCollector();
        this.repository = repository;
    }

    protected abstract void handleChanges(@NotNull ChangeSet changeSet);

    @NotNull
    public final TaskResult execute(@NotNull TaskContext sessionFactory, @NotNull ProgressMonitor observer, @NotNull CancelCheck shouldAbort, @NotNull FilterContext context)
    {
        // The session stays open only while staged files are read and is released even if reading
        // throws.
        ScopedHandle session = sessionFactory.open(this.repository);
        try {
            collectStagedFiles(session, observer, shouldAbort);
            return new StagedOperationResult(this);
        }
        finally
        {
            session.release();
        }
    }

    protected void collectStagedFiles(@NotNull ScopedHandle context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck shouldCancel)
    {
        monitor.setMessage(Texts.get("Collecting staged files"));
        // The read runs on the session's Git repository, and the cancel check is wrapped so the
        // reader can stop early.
        Collection statusResult = StagedStatusReader.read(context.getGitRepository(), new CancelAdapter(shouldCancel)).getEntries();

        Iterator iter = statusResult.iterator();
        while (iter.hasNext()) {
            StagedFileEntry entry = (StagedFileEntry)iter.next();
            // The collector decides which entries to keep; this loop passes every entry on.
            this.changes.addEntry(entry, this.repository);
        }

        // Progress is reported only once, as complete, after all entries are added.
        monitor.setProgress(1, 1);
    }
}
