package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The sidebar group of one remote, holding its remote branches.
 */
public final class RemoteBranchGroup implements TreeGroup {
  /**
   * Remote groups sort after Local Branches (4) and before Tags (6).
   */
  private static final int SORT_CATEGORY = 5;

  /**
   * Not final because addEntry swaps in the remote from a newer build.
   */
  private RemoteEntry remote;

  public RemoteBranchGroup(@NotNull RemoteEntry remote) {
    this.remote = remote;
  }

  /**
   * The remote as seen in the latest build; the group keeps its identity across builds.
   */
  public void addEntry(@NotNull RemoteEntry entry) {
    remote = entry;
  }

  @NotNull
  public RemoteEntry getRemoteEntry() {
    return remote;
  }

  /**
   * Returns the same entry as getRemoteEntry.
   */
  @NotNull
  public RemoteEntry getRemote() {
    return remote;
  }

  @Override
  public String getName() {
    return remote.getName();
  }

  @Override
  public int getSortCategory() {
    return SORT_CATEGORY;
  }

  @Override
  public boolean isSortedByTime(boolean sortRefs) {
    // The group is sorted by time exactly when refs are to be sorted; the flag is returned as is.
    return sortRefs;
  }

  @Override
  public String toString() {
    return getName();
  }
}
