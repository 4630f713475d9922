/*
 * Status entry with separate index and working-tree statuses; isSingle returns false. The index
 * status is stored unchecked and returned as stored, while the working-tree getter throws
 * IllegalStateException when its value is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class TwoPartStatusEntry extends StatusEntry
{
  private final RefTypeSets indexStatusType;
  private final RefNameSets workingTreeStatusType;

  public TwoPartStatusEntry(@NotNull FileReference file, RefTypeSets indexStatusType, @NotNull RefNameSets workingTreeStatusType)
  {
    super(file);
    this.indexStatusType = indexStatusType;
    this.workingTreeStatusType = workingTreeStatusType;
  }

  @Override
  public boolean isSingle()
  {
    return false;
  }

  @Override
  public String toString()
  {
    return super.toString() + ";indexStatusType=" + this.indexStatusType + ";workingTreeStatusType=" + this.workingTreeStatusType;
  }

  public RefTypeSets getIndexStatusType() {
    return this.indexStatusType;
  }

  public RefNameSets getWorkingTreeStatusType() {
    RefNameSets status = this.workingTreeStatusType;
    if (status == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return status;
  }
}
