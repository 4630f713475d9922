package norterex;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * The history of a log window's repository: reloads go to the attached log source, loaded
 * changesets to the repository's shared data, which the attached log state shows (filtered).
 */
public final class HistoryStore {

  private final SelectionKey key;
  private final RepositoryRegistry registry;
  private final RepoServices services;
  private HgLogSource source;
  private LogState logState;
  private UiBinding uiBinding;

  public HistoryStore(@NotNull SelectionKey key, @NotNull RepositoryRegistry registry) {
    this.key = key;
    this.registry = registry;
    // The services are taken from the registry here and released in detach.
    this.services = registry.getServices(key);
  }

  @NotNull
  public SelectionKey getKey() {
    return key;
  }

  @NotNull
  public RepoData getRepoData() {
    return services.getRepoData();
  }

  public void attach(@NotNull LogState logState, @NotNull GraphSettings settings, @NotNull Predicate<RevisionInfo> filter,
                     @NotNull UiBinding uiBinding) {
    this.logState = logState;
    this.uiBinding = uiBinding;
    logState.setFilter(filter);
    logState.setSettings(settings);
  }

  public void detach() {
    if (logState != null) {
      logState.dispose();
    }
    // Cleared so a reload after detach does nothing.
    logState = null;
    source = null;
    registry.release(key);
  }

  void setSource(@NotNull HgLogSource source) {
    this.source = source;
  }

  /**
   * On the GUI thread: loads the history again (in the background).
   */
  public void reload() {
    // logState and uiBinding are set together in attach, so a non-null logState means uiBinding is
    // set.
    if (source != null && logState != null && !uiBinding.isClosed()) {
      source.reload(this);
    }
  }

  /** On the GUI thread: the loaded changesets, newest first. */
  public void apply(@NotNull List<RevisionInfo> revisions) {
    // Replaces the shared commit list; the attached log state shows it filtered.
    services.getRepoData().setCommits(revisions);
  }
}
