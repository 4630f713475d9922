package norterex;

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
  private volatile List<RevisionInfo> loaded;
  private volatile String error;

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
    if (busyHandler == null) {
      return;
    }
    busyHandler.run(() -> {
      try {
        loaded = loader.load(store.getKey().getRoot());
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
    loaded = null;
    if (result != null) {
      page.historyStore.apply(result);
      setMessage("Log (" + result.size() + ")");
    }
    else if (error != null) {
      setMessage("Loading the log failed: " + error);
    }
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
