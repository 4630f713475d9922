/*
 * Pairs a remote with the ref states known for it, for display and selection in remote lists. The
 * config label and the kind checks depend on the remote's concrete type. Configured remotes carry
 * a label and count as remote, and local remotes count as local.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RemoteEntry implements ListItem {
  private final RefLabel    configLabel;
  private final Remote remote;
  private final Set        fetchedRefs;

  public RemoteEntry(@NotNull Remote remote, @NotNull Set fetchedRefs) {
    // Only a ConfiguredRemote has a config label, so configLabel is null for every other kind of
    // remote.
    configLabel = remote instanceof ConfiguredRemote
        ? remote.getConfig().getLabel()
        : null;
    this.remote = remote;
    this.fetchedRefs = fetchedRefs;
  }

  @Override
  public String toString() {
    return "[urlEntry=" + remote + "]";
  }

  public String getName() {
    return Checks.notNull(remote).getRemoteName();
  }

  /**
   * The key uses the config label's text when there is one, otherwise the remote name.
   */
  public RefKey getRemoteKey() {
    return new RefKey(configLabel != null
        ? configLabel.toString()
        : remote.getRemoteName());
  }

  /**
   * RemoteEntryComparator and RemoteEntryList both use this, so sort order and list labels follow
   * name, then location.
   */
  public String getDescription() {
    return getRemoteName() + " (" + getLocation() + ")";
  }

  public Remote getEntry() {
    return remote;
  }

  /**
   * Returns a read-only view of the set given to the constructor, so later changes to that set
   * still show through.
   */
  public Set getRefs() {
    return Collections.unmodifiableSet(fetchedRefs);
  }

  public String getRemoteName() {
    return remote.getRemoteName();
  }

  public String getLocation() {
    return remote.getPathInfo().describe(false);
  }

  public RefLabel getConfigLabel() {
    return configLabel;
  }

  public boolean isLocal() {
    return remote instanceof LocalRemote;
  }

  public boolean isRemote() {
    return remote instanceof ConfiguredRemote;
  }
}
