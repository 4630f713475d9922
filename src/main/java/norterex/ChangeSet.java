/*
 * A set of status entries split into two-part entries (index plus working-tree status) and single
 * entries. The constructor records the index and working-tree statuses of the two-part entries in
 * a FileStatusSets, which is what containsAnyOf queries. Single entries do not contribute to it.
 * The static factories build sets from a status provider, or derive a staged-only or filtered set
 * from an existing one without modifying it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChangeSet extends StatusEntrySet
{
  /**
   * Shared instance with no entries in either list.
   */
  public static final ChangeSet EMPTY = new ChangeSet(Collections.emptyList(), Collections.emptyList());
  private final FileStatusSets statuses;

  public static ChangeSet of(List twoPartEntries, List singleEntries)
  {
    return new ChangeSet(twoPartEntries, singleEntries);
  }

  @NotNull
  public static ChangeSet fromRepository(StatusProvider provider, StatusPredicate statusPredicate)
  {
    List status = provider.getEntries(statusPredicate);
    List entries = new ArrayList();
    Iterator iterator = status.iterator();
    while (iterator.hasNext())
    {
      FileStatus statusInfo = (FileStatus)iterator.next();
      // Each file status becomes a two-part entry, so a set built this way has no single entries.
      entries.add(new TwoPartStatusEntry(statusInfo.toFile(true), statusInfo.getIndexStatus(), statusInfo.getWorkingTreeStatus()));
    }
    return new ChangeSet(entries, new HashSet());
  }

  @NotNull
  public static ChangeSet stagedOnly(ChangeSet changes)
  {
    List twoPart = new ArrayList();
    Iterator iter = changes.getTwoPartEntries().iterator();
    TwoPartStatusEntry entry;
    RefTypeSets indexStatus;
    while (iter.hasNext()) {
      entry = (TwoPartStatusEntry)iter.next();
      indexStatus = entry.getIndexStatusType();
      if (RefTypeSets.isStaged(indexStatus)) {
        // The index status is kept and the working-tree part is reset to UNCHANGED. For example,
        // MODIFIED/MODIFIED becomes MODIFIED/UNCHANGED, and an entry whose index status is not
        // staged is dropped.
        twoPart.add(new TwoPartStatusEntry(entry.getFile(), indexStatus, RefNameSets.UNCHANGED));
      }
    }

    List singles = new ArrayList();
    Iterator iter1 = changes.getSingleEntries().iterator();
    while (iter1.hasNext()) {
      SingleStatusEntry single = (SingleStatusEntry)iter1.next();
      EntryStatusType singleType = single.getStatusType();
      // STAGED_AND_MODIFIED is rewritten to STAGED before the staged test, so it survives as
      // purely staged.
      if (singleType == EntryStatusType.STAGED_AND_MODIFIED)
        singleType = EntryStatusType.STAGED;
      if (EntryStatusType.isStaged(singleType)) {
        singles.add(new SingleStatusEntry(single.getFile(), singleType));
      }
    }
    return new ChangeSet(twoPart, singles);
  }

  /**
   * Drops clean or unchanged entries; untracked ones stay only when includeUntracked is set, ignored
   * ones only when includeIgnored is set.
   */
  @NotNull
  public static ChangeSet filtered(ChangeSet changes, boolean includeUntracked, boolean includeIgnored)
  {
    List twoPart = new ArrayList();
    Iterator iter = changes.getTwoPartEntries().iterator();
    TwoPartStatusEntry entry;
    RefNameSets worktreeStatus;
    while (iter.hasNext()) {
      entry = (TwoPartStatusEntry)iter.next();
      worktreeStatus = entry.getWorkingTreeStatusType();
      // All three tests must pass. For example, an IGNORED entry with includeIgnored false is
      // dropped whatever includeUntracked says.
      if (((worktreeStatus != RefNameSets.UNTRACKED) || (includeUntracked)) && ((worktreeStatus != RefNameSets.IGNORED) || (includeIgnored)) && 
        (!RefNameSets.isClean(worktreeStatus))) {
        // Kept entries are reused as they are; only the surrounding lists are new.
        twoPart.add(entry);
      }
    }

    List singles = new ArrayList();
    Iterator iter1 = changes.getSingleEntries().iterator();
    while (iter1.hasNext()) {
      SingleStatusEntry single = (SingleStatusEntry)iter1.next();
      EntryStatusType singleType = single.getStatusType();
      if (((singleType != EntryStatusType.UNTRACKED) || (includeUntracked)) && ((singleType != EntryStatusType.IGNORED) || (includeIgnored)) && 
        (EntryStatusType.isChanged(singleType))) {
        singles.add(single);
      }
    }
    return new ChangeSet(twoPart, singles);
  }

  public ChangeSet(Collection twoPartEntries, Collection singleEntries)
  {
    super(twoPartEntries, singleEntries);
    this.statuses = new FileStatusSets();

    // Only two-part entries feed the status sets, so containsAnyOf ignores single entries.
    Iterator iter = twoPartEntries.iterator();
    while (iter.hasNext()) {
      TwoPartStatusEntry entry = (TwoPartStatusEntry)iter.next();
      this.statuses.addIndexStatus(entry.getIndexStatusType());
      this.statuses.addWorktreeStatus(entry.getWorkingTreeStatusType());
    }
  }

  /**
   * True when any two-part entry's working-tree status is in the given set.
   */
  public boolean containsAnyOf(Set worktreeStatuses)
  {
    return this.statuses.containsAnyWorktree(worktreeStatuses);
  }
}
