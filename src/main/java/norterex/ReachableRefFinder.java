package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the refs commits can be reached from: the local branches, optionally with the remote ones.
 */
public final class ReachableRefFinder {
  private final RepositoryRefs refs;

  private ReachableRefFinder(@NotNull RepositoryRefs refs) {
    this.refs = refs;
  }

  /**
   * @param start the refs to start from, or null for those the filter chooses
   */
  @NotNull
  public static ReachableRefFinder of(@NotNull GitRepo repo, @Nullable Set start, @NotNull ReachFilter filter)
    throws RepoException {
    try {
      return new ReachableRefFinder(repo.loadRefs());
    }
    catch (RebaseException e) {
      throw new RepoException(e.getMessage());
    }
  }

  @NotNull
  public Set<CommitEntry> find(boolean includeRemote) {
    final Set<CommitEntry> result = new LinkedHashSet<>();
    for (CommitEntry entry : refs.getRefs()) {
      final RefState state = entry.getState();
      if (state.isLocal() || includeRemote && state.isRemote() && !state.isExcluded()) {
        result.add(entry);
      }
    }
    return result;
  }
}
