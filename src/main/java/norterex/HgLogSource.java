package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.tmatesoft.hg.repo.HgRepository;

import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The Hg log page's loader wrapper: reloads the history through the busy handler, keeps the result
 * until {@link #update()} hands it to the history store, and shows progress in the page's status
 * line (as ProgressMonitor).
 */
public final class HgLogSource implements ProgressMonitor {

  private final HgLogLoader loader;
  private BusyHandler busyHandler;
  private HgLogPage page;
  /**
   * Written by the busy handler's task and read by update on the GUI thread, so these three are
   * volatile.
   */
  private volatile List<RevisionInfo> loaded;
  private volatile String error;
  private volatile Set<String> unpublished = Collections.emptySet();

  public HgLogSource(@NotNull HgLogLoader loader) {
    this.loader = loader;
  }

  void setBusyHandler(@NotNull BusyHandler busyHandler) {
    this.busyHandler = busyHandler;
  }

  @NotNull
  Executor getExecutor() {
    return loader.getExecutor();
  }

  /**
   * Binds to the page's history store and returns the area of the page's views (made by the
   * MainToolBar of the container).
   */
  @NotNull
  public Control createControl(@NotNull HgLogPage page, @NotNull Composite container) {
    this.page = page;
    page.historyStore.setSource(this);
    return MainToolBar.of(container).createViewArea(container);
  }

  /**
   * On the GUI thread: loads the history of the store's repository in the background.
   */
  public void reload(@NotNull HistoryStore store) {
    // With no busy handler set yet, a reload request does nothing.
    if (busyHandler == null) {
      return;
    }
    busyHandler.run(() -> {
      try {
        final List<RevisionInfo> revisions = loader.load(store.getKey().getRoot());
        // Set before loaded. Once update reads the new loaded, it also sees the unpublished set
        // that belongs to it.
        unpublished = collectUnpublished(store.getKey().getRoot(), revisions);
        loaded = revisions;
        error = null;
      }
      catch (RuntimeException e) {
        loaded = null;
        error = e.getMessage();
      }
    });
  }

  /**
   * On the GUI thread after a load: the history goes to the store, the count to the status line.
   */
  public void update() {
    if (page == null || page.isClosed()) {
      return;
    }
    final List<RevisionInfo> result = loaded;
    // Taken and cleared, so a loaded history is handed to the store only once.
    loaded = null;
    if (result != null) {
      page.historyStore.getRepoData().setUnpublished(unpublished);
      page.historyStore.apply(result);
      setMessage("Log (" + result.size() + ")");
    }
    else if (error != null) {
      setMessage("Loading the log failed: " + error);
    }
  }

  /**
   * The draft and secret changesets reachable from the heads of the history, by id.
   */
  @NotNull
  static Set<String> collectUnpublished(@NotNull File root, @NotNull List<RevisionInfo> revisions) {
    // A revision that is nobody's parent is a head. Only heads start a walk below.
    final Set<String> parents = new HashSet<>();
    for (RevisionInfo revision : revisions) {
      parents.addAll(revision.getParents());
    }
    final HgRepository repository = new HgRepository(root, GlobalSettings.getString("hg.executable", "hg"));
    // One lock is shared by every access, so the walks over this repository never overlap.
    final ReentrantLock lock = new ReentrantLock();
    final Set<String> unpublished = new HashSet<>();
    for (RevisionInfo revision : revisions) {
      if (!parents.contains(revision.getChangeset())) {
        final HgRepositoryAccess access = new HgRepositoryAccess(repository, SelectionModel.of(new CommitId(revision.getChangeset())), lock);
        for (Object commit : UnpublishedCommits.collect(access).getCommits()) {
          // The commits from this walk are ChangesetInfo; their revision ids make up the result.
          unpublished.add(((ChangesetInfo)commit).getRevision());
        }
      }
    }
    return unpublished;
  }

  @Override
  public void setMessage(@NotNull String message) {
    if (page != null && !page.isClosed()) {
      page.setStatus(message);
    }
  }

  @Override
  public void setProgress(int done, int total) {
  }
}
