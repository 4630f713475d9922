/*
 * Holds one ref row of the branch browser: the ref, whether the entry is primary (shown with the
 * checkout icon) or secondary, and the commit the ref points to. The entry's name and key come
 * from the ref's id, and its time comes from the commit date.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RefEntry implements BrowserEntry
{
  @NotNull
  private final RefInfo ref;
  private final boolean primary;
  private final boolean secondary;
  @NotNull
  private final CommitInfo commit;

  public RefEntry( @NotNull final RefInfo ref,
                   final boolean primary,
                   final boolean secondary,
                   @NotNull final CommitInfo commit )
  {
    this.ref = ref;
    this.primary = primary;
    this.secondary = secondary;
    this.commit = commit;
  }

  public int getOrder()
  {
    // Every entry reports order 0, so this value never ranks one entry above another.
    return 0;
  }

  public String getName()
  {
    return ref.getId().getName();
  }

  public Object getKey()
  {
    return ref.getId();
  }

  public boolean isPrimary()
  {
    return primary;
  }

  public long getTime()
  {
    return commit.getDate().getTime();
  }

  public RefInfo getRef()
  {
    return ref;
  }

  public boolean isSecondary()
  {
    return secondary;
  }

  public boolean isRemoteBranch()
  {
    // The cast depends on isBranch identifying a BranchRef; the && keeps the cast from running on
    // tags.
    return ref.isBranch() &&
           ( (BranchRef)ref ).isRemote();
  }

  @NotNull
  public CommitInfo getCommit()
  {
    return commit;
  }
}
