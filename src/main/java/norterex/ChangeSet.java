package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Holds two-part and single entries plus the union of their statuses for quick membership checks.
 */
public final class ChangeSet extends StatusEntrySet
{
  public static final ChangeSet EMPTY = new ChangeSet(Collections.emptyList(), Collections.emptyList());
  private final FileStatusSets touchedPaths;

  public static ChangeSet of(List type, List editor)
  {
    return new ChangeSet(type, editor);
  }

  @NotNull
  public static ChangeSet fromRepository(StatusProvider editor, StatusPredicate statusPredicate)
  {
    List status = editor.getEntries(statusPredicate);
    List entries = new ArrayList();
    Iterator iterator = status.iterator();
    while (iterator.hasNext())
    {
      FileStatus statusInfo = (FileStatus)iterator.next();
      entries.add(new TwoPartStatusEntry(statusInfo.toFile(true), statusInfo.getIndexStatus(), statusInfo.getWorkingTreeStatus()));
    }
    // Repository status yields only two-part entries; the single list is empty.
    return new ChangeSet(entries, new HashSet());
  }

  /**
   * Keeps only staged parts: working-tree state becomes UNCHANGED, and STAGED_AND_MODIFIED singles
   * are reduced to STAGED.
   */
  @NotNull
  public static ChangeSet stagedOnly(ChangeSet type)
  {
    List editor = new ArrayList();
    Iterator iter = type.getTwoPartEntries().iterator();
    TwoPartStatusEntry entry;
    RefTypeSets stagedByRepo;
    while (iter.hasNext()) {
      entry = (TwoPartStatusEntry)iter.next();
      stagedByRepo = entry.getIndexStatusType();
      if (RefTypeSets.isStaged(stagedByRepo)) {
        editor.add(new TwoPartStatusEntry(entry.getFile(), stagedByRepo, RefNameSets.UNCHANGED));
      }
    }

    List singles = new ArrayList();
    Iterator iter1 = type.getSingleEntries().iterator();
    while (iter1.hasNext()) {
      SingleStatusEntry single = (SingleStatusEntry)iter1.next();
      EntryStatusType singleType = single.getStatusType();
      if (singleType == EntryStatusType.STAGED_AND_MODIFIED)
        singleType = EntryStatusType.STAGED;
      if (EntryStatusType.isStaged(singleType)) {
        singles.add(new SingleStatusEntry(single.getFile(), singleType));
      }
    }
    return new ChangeSet(editor, singles);
  }

  /**
   * Drops clean or unchanged entries; untracked ones stay only when workTreeOnly is set, ignored
   * ones only when indexOnly is set.
   */
  @NotNull
  public static ChangeSet filtered(ChangeSet type, boolean workTreeOnly, boolean indexOnly)
  {
    List editor = new ArrayList();
    Iterator iter = type.getTwoPartEntries().iterator();
    TwoPartStatusEntry entry;
    RefNameSets stagedByRepo;
    while (iter.hasNext()) {
      entry = (TwoPartStatusEntry)iter.next();
      stagedByRepo = entry.getWorkingTreeStatusType();
      if (((stagedByRepo != RefNameSets.UNTRACKED) || (workTreeOnly)) && ((stagedByRepo != RefNameSets.IGNORED) || (indexOnly)) && 
        (!RefNameSets.isClean(stagedByRepo))) {
        editor.add(entry);
      }
    }

    List singles = new ArrayList();
    Iterator iter1 = type.getSingleEntries().iterator();
    while (iter1.hasNext()) {
      SingleStatusEntry single = (SingleStatusEntry)iter1.next();
      EntryStatusType singleType = single.getStatusType();
      if (((singleType != EntryStatusType.UNTRACKED) || (workTreeOnly)) && ((singleType != EntryStatusType.IGNORED) || (indexOnly)) && 
        (EntryStatusType.isChanged(singleType))) {
        singles.add(single);
      }
    }
    return new ChangeSet(editor, singles);
  }

  public ChangeSet(Collection type, Collection editor)
  {
    super(type, editor);
    // Only two-part entries feed the status sets; single entries are not counted.
    this.touchedPaths = new FileStatusSets();

    Iterator iter = type.iterator();
    while (iter.hasNext()) {
      TwoPartStatusEntry entry = (TwoPartStatusEntry)iter.next();
      this.touchedPaths.addIndexEntry(entry.getIndexStatusType());
      this.touchedPaths.addWorktreeEntry(entry.getWorkingTreeStatusType());
    }
  }

  /**
   * Tested against the working-tree statuses only.
   */
  public boolean containsAnyOf(Set entries)
  {
    return this.touchedPaths.containsAnyWorktree(entries);
  }
}
