/*
 * Status entry that carries one combined status type. isSingle returns true, which is how
 * ChangeSet and StatusImages know to cast to this class. getStatusType throws
 * IllegalStateException instead of returning null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SingleStatusEntry extends StatusEntry
{
  private final EntryStatusType statusType;

  public SingleStatusEntry(@NotNull FileReference file, @NotNull EntryStatusType statusType)
  {
    super(file);
    this.statusType = statusType;
  }

  @Override
  public boolean isSingle()
  {
    return true;
  }

  @Override
  public String toString()
  {
    return super.toString() + ";statusType=" + this.statusType;
  }

  public EntryStatusType getStatusType() {
    EntryStatusType res = this.statusType;
    if (res == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return res;
  }
}
