package norterex;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * The Hg log window's model: starts the history load, filters it to the window's path, and tells
 * its listeners (e.g. the branches view) when the repository's branches or tags are new.
 */
public final class HgLogModel {

  private final HistoryStore historyStore;
  private final RepoSource repoSource;
  private final GraphSettings settings;
  private final GraphData graphData;
  private final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();
  /**
   * Kept in a field because each method reference is a new object; dispose must remove the same
   * one that start added.
   */
  private final Runnable dataListener = this::fireChanged;
  /**
   * Guards registration, so repeated start calls only reload.
   */
  private boolean started;

  public HgLogModel(@NotNull HistoryStore historyStore, @NotNull RepoSource repoSource, @NotNull GraphSettings settings,
                    @NotNull GraphData graphData) {
    this.historyStore = historyStore;
    this.repoSource = repoSource;
    this.settings = settings;
    this.graphData = graphData;
  }

  /** Loads the history (GUI thread). */
  public void start() {
    if (!started) {
      started = true;
      historyStore.getRepoData().addListener(dataListener);
    }
    historyStore.reload();
  }

  public void dispose() {
    historyStore.getRepoData().removeListener(dataListener);
    // Registered listeners are not told again after dispose.
    listeners.clear();
  }

  /**
   * The changesets the window shows: all, or those touching the window's path.
   */
  @NotNull
  public Predicate<RevisionInfo> getFilter() {
    // The path is read once here; a later change of path needs a new predicate.
    final RefConstants path = repoSource.getPath();
    return revision -> {
      if (path.isRoot()) {
        return true;
      }
      for (String file : revision.getChanges()) {
        // A changeset matches when any of its files lies within the window's path.
        if (path.contains(RefConstants.of(file))) {
          return true;
        }
      }
      return false;
    };
  }

  /** Branch name to its newest changeset. */
  @NotNull
  public Map<String, RevisionInfo> getBranches() {
    return historyStore.getRepoData().getBranches();
  }

  @NotNull
  public Map<String, RevisionInfo> getTags() {
    return historyStore.getRepoData().getTags();
  }

  @NotNull
  public GraphData getGraphData() {
    return graphData;
  }

  @NotNull
  public GraphSettings getSettings() {
    return settings;
  }

  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  private void fireChanged() {
    // Copy-on-write: listeners added or removed while firing do not affect this pass.
    for (Runnable listener : listeners) {
      listener.run();
    }
  }
}
