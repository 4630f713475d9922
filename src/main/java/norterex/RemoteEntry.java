package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * List item wrapping a Remote together with the ref states fetched from it.
 */
public final class RemoteEntry implements ListItem {
  private final RefLabel    remoteRef;
  private final Remote urlEntry;
  private final Set        fetchedRefs;

  public RemoteEntry(@NotNull Remote urlEntry, @NotNull Set fetchedRefs) {
    // Only a ConfiguredRemote has a config label, so remoteRef is null for every other kind of
    // remote.
    remoteRef = urlEntry instanceof ConfiguredRemote
        ? urlEntry.getConfig().getLabel()
        : null;
    this.urlEntry = urlEntry;
    this.fetchedRefs = fetchedRefs;
  }

  @Override
  public String toString() {
    return "[urlEntry=" + urlEntry + "]";
  }

  public String getName() {
    return Checks.nonNull(urlEntry).getRemoteName();
  }

  public RefKey getRemoteKey() {
    // Falls back to the remote name when there is no config label.
    return new RefKey(remoteRef != null
        ? remoteRef.toString()
        : urlEntry.getRemoteName());
  }

  public String getDescription() {
    return getUrl() + " (" + getLocation() + ")";
  }

  public Remote getEntry() {
    return urlEntry;
  }

  public Set getRefs() {
    // Callers get a read-only view, but it still reflects later changes to the backing set.
    return Collections.unmodifiableSet(fetchedRefs);
  }

  public String getUrl() {
    return urlEntry.getRemoteName();
  }

  public String getLocation() {
    return urlEntry.getPathInfo().describe(false);
  }

  public RefLabel getRepositoryRef() {
    return remoteRef;
  }

  public boolean isLocal() {
    return urlEntry instanceof LocalRemote;
  }

  public boolean isRemote() {
    return urlEntry instanceof ConfiguredRemote;
  }
}
