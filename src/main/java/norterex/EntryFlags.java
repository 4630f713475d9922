/*
 * Derives three flags from a file status for choosing a compare mode. The conflict flag (index
 * MODIFIED) is one of the four staged values, so the check holds whenever the entry is not staged.
 */
package norterex;

final class EntryFlags
{
  public final boolean isUnmerged;
  public final boolean isStaged;
  public final boolean isConflict;

  EntryFlags(FileStatus status)
  {
    this.isUnmerged = (RefNameSets.isModified(status.getWorkingTreeStatus())) || (status.getWorkingTreeStatus() == RefNameSets.MISSING);

    RefTypeSets stagedStatus = status.getIndexStatus();

    this.isStaged = ((stagedStatus == RefTypeSets.REMOVED) || (stagedStatus == RefTypeSets.RENAMED) || (stagedStatus == RefTypeSets.MODIFIED) || (stagedStatus == RefTypeSets.ADDED));

    this.isConflict = (stagedStatus == RefTypeSets.MODIFIED);

    if (!this.isStaged)
      Checks.check(!this.isConflict);
  }
}
