/*
 * Builds, in one pass over a loaded set of refs, the lookup tables a log root view answers from:
 * every ref tip and stash commit by id, and the refs that may be shown with their tip commits. The
 * constructor fills all three collections and no method changes them afterwards, so every getter
 * reads a fixed state. The status methods report a finished, clean load.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The {@link RepositoryView} the log roots are built from: the refs of one load of a Git repository with
 * their tip commits, the current branch and the stashes.
 */
public final class LogRootView implements RepositoryView {
  private final RepositoryRefs refs;
  private final StashSource stashes;
  /**
   * Holds shown refs only, in the order refs.getRefs() yields them. getRefNames, getRefGraph and
   * getTips all read it.
   */
  private final Map<RefState, CommitInfo> refMap = new LinkedHashMap<>();
  /**
   * Holds every ref tip plus every stash commit, keyed by id. A commit reached by two refs keeps
   * its first position; the later put only replaces the value.
   */
  private final Map<CommitId, CommitInfo> layout = new LinkedHashMap<>();
  private final Set<RefLink> visibleRefs = new LinkedHashSet<>();
  private final RepositorySnapshot snapshot;
  private final RefStore refStore;

  public LogRootView(@NotNull RepositoryRefs refs, @NotNull StashSource stashes) {
    this.refs = refs;
    this.stashes = stashes;
    this.snapshot = new RepositorySnapshot(refs);
    this.refStore = new RefStore(refs);
    for (CommitEntry entry : refs.getRefs()) {
      final RefState state = entry.getState();
      final CommitInfo commit = entry.getLink().getCommit();
      // This runs before the skip test, so the tips of head, excluded and ignored refs can still
      // be found through getCommit.
      layout.put(commit.getId(), commit);
      if (state.isHead() || state.isExcluded() || state.isIgnored()) {
        continue;
      }
      refMap.put(state, commit);
      visibleRefs.add(entry.getLink());
    }
    // Stashes are added after the refs, so getCommitList lists them last unless a stash commit is
    // also a ref tip.
    for (StashRef stash : refs.getStashes()) {
      layout.put(stash.getCommitId(), stash.getCommitInfo());
    }
  }

  @NotNull
  public RepositoryRefs getRefs() {
    return refs;
  }

  @Override
  public Map<RefState, CommitInfo> getRefMap() {
    return Collections.unmodifiableMap(refMap);
  }

  @Override
  public List<CommitInfo> getCommitList() {
    return new ArrayList<>(layout.values());
  }

  @Override
  public RefState getHeadRef() {
    return refs.getCurrentBranch();
  }

  @Override
  public CommitId getHeadCommit() {
    final CommitEntry head = refs.getHead();
    // Returns null when the refs report no head; getFirstLayout follows the same rule.
    return head != null ? head.getLink().getCommit().getId() : null;
  }

  @Override
  public CommitInfo getFirstLayout() {
    final CommitEntry head = refs.getHead();
    return head != null ? head.getLink().getCommit() : null;
  }

  @Override
  public CommitInfo getCommit(CommitId id) {
    return layout.get(id);
  }

  @Override
  public Map<CommitId, CommitInfo> getLayout() {
    return Collections.unmodifiableMap(layout);
  }

  @Override
  public RepositorySnapshot getRepository() {
    return snapshot;
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  @Override
  public boolean isComplete() {
    return true;
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public StashSource getStashes() {
    return stashes;
  }

  @Override
  public boolean hasStashes() {
    return !stashes.getStashIds().isEmpty();
  }

  /**
   * Commits no ref reaches any more are not tracked here, so "Lost Heads" selects nothing extra.
   */
  @Override
  public Set<CommitId> getCollapsed() {
    return Collections.emptySet();
  }

  @Override
  public GitFlowConfig getGitFlowConfig() {
    return refs.getGitFlowConfig();
  }

  @Override
  public List<String> getRefNames() {
    final List<String> names = new ArrayList<>();
    for (RefState state : refMap.keySet()) {
      names.add(state.getFullName());
    }
    return names;
  }

  /**
   * Links each branch to the tag at the same commit.
   */
  @Override
  public RefGraph getRefGraph() {
    final RefGraph graph = new RefGraph();
    // Compares every shown ref against every other, so the work grows with the square of their
    // count. For example, branch main and tag v1 both at commit X give one link main to v1, and a
    // tag at another commit gives none.
    for (Map.Entry<RefState, CommitInfo> branch : refMap.entrySet()) {
      for (Map.Entry<RefState, CommitInfo> tag : refMap.entrySet()) {
        if (branch.getKey().isBranch() && tag.getKey().isTag() && branch.getValue().getId().equals(tag.getValue().getId())) {
          graph.link(branch.getKey(), tag.getKey());
        }
      }
    }
    return graph;
  }

  @Override
  public Set<RefState> getTips() {
    // Returns a fresh, unordered copy, so callers may change it without touching refMap.
    return new HashSet<>(refMap.keySet());
  }

  @Override
  public Set getVisibleRefs() {
    return Collections.unmodifiableSet(visibleRefs);
  }

  @Override
  public RefStore getRefStore() {
    return refStore;
  }

  @Override
  public CommitId getSelectedCommit() {
    return null;
  }
}
