package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes of a loaded Git repository and the remote-tracking refs fetched from each.
 */
public final class RemoteSource {
  private final RepositoryRefs refs;

  public RemoteSource(@NotNull RepositoryRefs refs) {
    this.refs = refs;
  }

  /**
   * All refs of the repository.
   */
  @NotNull
  public List<CommitEntry> getRefs() {
    return refs.getRefs();
  }

  /**
   * The remotes configured by name, in config order.
   */
  @NotNull
  public List<Remote> getRemotes() {
    final List<Remote> remotes = new ArrayList<>();
    // A new list on each call; changing it does not touch the refs.
    for (RemoteEntry entry : refs.getRemotes()) {
      remotes.add(entry.getEntry());
    }
    return remotes;
  }

  /**
   * Remotes known by path only: the loaded configuration names none.
   */
  @NotNull
  public List<Remote> getLocalRemotes() {
    // Always empty, so callers must handle a remote list with no local entries.
    return Collections.emptyList();
  }

  @NotNull
  public List<RemoteRef> getRefsOf(@NotNull Remote remote) {
    final List<RemoteRef> result = new ArrayList<>();
    for (CommitEntry entry : refs.getRefs()) {
      final RefState state = entry.getState();
      // A ref belongs to the remote when its key's name equals the remote name; refs without a key
      // and excluded refs are left out.
      if (state.isRemote() && state.getKey() != null && state.getKey().getName().equals(remote.getRemoteName())
          && !state.isExcluded()) {
        result.add(new RemoteRef(state));
      }
    }
    return result;
  }

  /**
   * The ref a local branch tracks (a TrackedRef naming its remote), else null.
   */
  @Nullable
  public RemoteRef findRef(@Nullable RefState branch) {
    for (CommitEntry entry : refs.getRefs()) {
      // An entry for the branch without a tracked ref does not end the search; the first one with
      // a tracked ref decides.
      if (entry.getState().equals(branch) && entry.getTrackedRef() != null) {
        final RefState tracked = entry.getTrackedRef().getState();
        // With a key the result is a TrackedRef naming the remote, without one a plain RemoteRef.
        return tracked.getKey() != null ? new TrackedRef(tracked, tracked.getKey()) : new RemoteRef(tracked);
      }
    }
    return null;
  }
}
