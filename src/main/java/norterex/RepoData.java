package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The last loaded history of a repository: its changesets (newest first), and from them the branch
 * heads and tags. Listeners are told on the GUI thread after each change.
 */
public final class RepoData {

  /**
   * Copy-on-write lets a listener add or remove listeners while being told; the loop sees the list
   * as it was when it began.
   */
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
  private List<RevisionInfo> commits = Collections.emptyList();
  private Map<String, RevisionInfo> branches = Collections.emptyMap();
  private Map<String, RevisionInfo> tags = Collections.emptyMap();
  private Set<String> unpublished = Collections.emptySet();

  @NotNull
  public List<RevisionInfo> getCommits() {
    return commits;
  }

  /** Branch name to its newest changeset, in the order of their heads. */
  @NotNull
  public Map<String, RevisionInfo> getBranches() {
    return branches;
  }

  /** Tag name to its changeset. */
  @NotNull
  public Map<String, RevisionInfo> getTags() {
    return tags;
  }

  /** The ids of the draft and secret changesets. */
  @NotNull
  public Set<String> getUnpublished() {
    return unpublished;
  }

  /** Shown with the next commits set. */
  public void setUnpublished(@NotNull Set<String> unpublished) {
    this.unpublished = Collections.unmodifiableSet(new HashSet<>(unpublished));
  }

  public void setCommits(@NotNull List<RevisionInfo> commits) {
    // Linked maps keep the order in which names are first seen, i.e. newest first.
    final Map<String, RevisionInfo> newBranches = new LinkedHashMap<>();
    final Map<String, RevisionInfo> newTags = new LinkedHashMap<>();
    for (RevisionInfo commit : commits) {
      // Commits come newest first, so putIfAbsent keeps each branch's newest changeset, e.g. [c3
      // default, c2 stable, c1 default] gives default to c3, stable to c2.
      newBranches.putIfAbsent(commit.getBranch(), commit);
      for (String tag : commit.getTags()) {
        // A tag found on two changesets stays with the newer one.
        newTags.putIfAbsent(tag, commit);
      }
    }
    // The caller's list is copied, so later changes to it don't show here.
    this.commits = Collections.unmodifiableList(new ArrayList<>(commits));
    this.branches = Collections.unmodifiableMap(newBranches);
    this.tags = Collections.unmodifiableMap(newTags);
    // Listeners run on the caller's thread after all three fields are set; for them to run on the
    // GUI thread, setCommits must be called there.
    for (Runnable listener : listeners) {
      listener.run();
    }
  }

  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull Runnable listener) {
    listeners.remove(listener);
  }
}
