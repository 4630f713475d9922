/*
 * Gathers staged entries into two lists while a status read runs. Entries that carry separate
 * index and working-tree parts go to the two-part list and the rest go to the single list. build
 * wraps both lists in a ChangeSet.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ChangeCollector
{
    private final List dualEntries = new ArrayList();
    private final List singleEntries = new ArrayList();

    @NotNull
    public ChangeSet build()
    {
        return ChangeSet.of(this.dualEntries, this.singleEntries);
    }

    public void addEntry(StagedFileEntry src, LocalRepository repository)
    {
        RepositoryFile entry = new RepositoryFile(repository, src.getPath());
        RefTypeSets repoStatus = src.getStatus().getIndexStatus();
        // Entries whose index status is not staged are dropped here.
        if (!RefTypeSets.isStaged(repoStatus)) {
            return;
        }
        if (!src.hasSingleStatus()) {
            // The working-tree part is recorded as UNCHANGED because only the staged side is
            // collected.
            this.dualEntries.add(new TwoPartStatusEntry(entry, repoStatus, RefNameSets.UNCHANGED));
        } else {
            EntryStatusType type;
            // For example, an index status of ADDED becomes STAGED_ADDED, and any other staged
            // status becomes STAGED.
            if (repoStatus == RefTypeSets.ADDED)
                type = EntryStatusType.STAGED_ADDED;
            else
                type = EntryStatusType.STAGED;
            this.singleEntries.add(new SingleStatusEntry(entry, type));
        }
    }
}
