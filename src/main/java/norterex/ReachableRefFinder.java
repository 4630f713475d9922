package norterex;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the refs commits can be reached from: the local branches, optionally with the remote ones.
 */
public final class ReachableRefFinder {
  private final List<CommitEntry> refs;

  private ReachableRefFinder(@NotNull List<CommitEntry> refs) {
    this.refs = refs;
  }

  /**
   * @param start the refs to start from, or null for those the filter chooses
   */
  @NotNull
  public static ReachableRefFinder of(@NotNull RemoteSource repo, @Nullable Set start, @NotNull ReachFilter filter)
    throws RepoException {
    return new ReachableRefFinder(repo.getRefs());
  }

  @NotNull
  public Set<CommitEntry> find(boolean includeRemote) {
    // LinkedHashSet keeps the order of repo.getRefs() and drops duplicate entries.
    final Set<CommitEntry> result = new LinkedHashSet<>();
    for (CommitEntry entry : refs) {
      final RefState state = entry.getState();
      // && binds tighter than ||: local refs are always taken, even with includeRemote false;
      // remote refs only when asked for and not excluded.
      if (state.isLocal() || includeRemote && state.isRemote() && !state.isExcluded()) {
        result.add(entry);
      }
    }
    return result;
  }
}
