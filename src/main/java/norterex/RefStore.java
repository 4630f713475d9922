package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up refs and remotes in a loaded repository state.
 */
public final class RefStore {
  private final RepositoryRefs refs;

  public RefStore(@NotNull RepositoryRefs refs) {
    this.refs = refs;
  }

  /**
   * The entry of the given ref, or null.
   */
  @Nullable
  public CommitEntry find(@NotNull RefState state) {
    // Linear scan in list order; the first entry whose state equals the argument wins, so a later
    // duplicate is never returned.
    for (CommitEntry entry : refs.getRefs()) {
      if (entry.getState().equals(state)) {
        return entry;
      }
    }
    return null;
  }

  @NotNull
  public List<RemoteEntry> getRemotes() {
    return refs.getRemotes();
  }

  /**
   * "origin" if configured, else the only remote, else null.
   */
  @Nullable
  public RemoteEntry getDefaultRemote() {
    final List<RemoteEntry> remotes = refs.getRemotes();
    for (RemoteEntry remote : remotes) {
      if (remote.getName().equals("origin")) {
        return remote;
      }
    }
    // With no "origin" and either zero or several remotes, there is no default.
    return remotes.size() == 1 ? remotes.get(0) : null;
  }
}
