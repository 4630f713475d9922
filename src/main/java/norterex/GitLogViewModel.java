package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the Git log in chunks with JGit: a RevWalk from the chosen root refs, lanes by {@link LaneLayout}, refs per commit by
 * {@link BranchGraphModel}. Loading goes on while the user scrolls near the end (DebouncedTrigger) or a commit to select is
 * not loaded yet.
 */
final class GitLogViewModel extends AbstractViewModel {
  /**
   * Rows per load request; more are read only while a selection target is still missing.
   */
  private static final int CHUNK = 300;

  private final File root;
  private final ViewSettings viewSettings;
  private final Workspace workspace;
  private final BranchGraphModel graphModel = new BranchGraphModel(new LayoutOptions(true));
  private final LoadListener loadListener;
  // the session: touched only on the task queue's thread (and reset on the GUI thread between loads)
  private volatile Session session;
  private volatile boolean closed;

  GitLogViewModel(@NotNull File root, @NotNull ViewSettings viewSettings, @NotNull LogSelectionCache selector, @NotNull TaskQueue taskQueue,
                  @NotNull Workspace workspace) {
    super(viewSettings, selector, taskQueue);
    this.root = root;
    this.viewSettings = viewSettings;
    this.workspace = workspace;
    this.loadListener = createLoadListener();
  }

  /**
   * Starts over (GUI thread): new refs, roots or order.
   *
   * @param rootRefs full ref names to start from, null for all refs and HEAD
   */
  void restart(@NotNull RepositoryRefs refs, @Nullable Collection<String> rootRefs, boolean topological) {
    // The running load is cancelled first. It also stops on its own at the next commit, since
    // session no longer refers to it.
    cancel();
    session = new Session(refs, rootRefs, topological);
    requestLoad();
  }

  void close() {
    closed = true;
    cancel();
    Session current = session;
    session = null;
    if (current != null) {
      // closeLater only marks the session done, so a later load returns without reading further.
      current.closeLater();
    }
  }

  @Override
  protected boolean isStopped() {
    // the window is closed: nothing is to be refreshed any more
    return closed || view == null || view.isFrozen();
  }

  @Override
  protected void doRefresh() {
    view.reload(viewSettings.getRows());
  }

  @Override
  protected ContinuousLogLoader createRequest(Set selections) {
    return new GitLogLoader(this, workspace);
  }

  /**
   * On the task queue: loads the next chunk (more while a selection target is missing).
   *
   * @return whether rows were added or the load ended, so that the view is to be refreshed
   */
  boolean loadMore(@NotNull CancelCheck check) throws CancelledException {
    Session current = session;
    // session is null after close, so a load queued before close adds nothing.
    if (current == null || closed) {
      return false;
    }
    try {
      return current.load(check);
    }
    catch (IOException ex) {
      throw new RebaseException("Could not read the history of " + root + ": " + ex.getMessage(), ex);
    }
  }

  private final class Session {
    private final RepositoryRefs refs;
    @Nullable
    private final Collection<String> rootRefs;
    private final boolean topological;
    private final LaneLayout layout = new LaneLayout();
    private final Map<CommitId, List<RefLink>> refsByCommit = new HashMap<>();
    private Repository repository;
    private RevWalk walk;
    private boolean done;
    private int index;
    private boolean reset = true;

    Session(RepositoryRefs refs, @Nullable Collection<String> rootRefs, boolean topological) {
      this.refs = refs;
      // The roots are copied into a set, so later changes to the caller's collection do not reach
      // this session and duplicates drop out.
      this.rootRefs = rootRefs == null ? null : new LinkedHashSet<>(rootRefs);
      this.topological = topological;
    }

    boolean load(CancelCheck check) throws IOException, CancelledException {
      // The first load clears the old rows and opens the repository on the task thread, not the
      // GUI thread.
      if (reset) {
        reset = false;
        viewSettings.clear();
        open();
      }
      if (done) {
        return true;
      }
      int loaded = 0;
      while (true) {
        // Checked before every commit, so a restart or cancel stops the walk within one row.
        if (check.isCancelled() || session != this) {
          throw new CancelledException("Log load cancelled");
        }
        SelectionModel pending = selection;
        // With CHUNK 300, a call adds 300 rows. If the selected commit is still not among the
        // loaded rows, it keeps reading past 300 until that commit is read or the walk ends.
        boolean wanted = loaded < CHUNK || (pending != null && viewSettings.findItem(pending) == null);
        if (!wanted) {
          break;
        }
        RevCommit commit = walk.next();
        if (commit == null) {
          // The walk is exhausted: the repository is closed right away, and later calls return
          // true without reading.
          done = true;
          closeNow();
          break;
        }
        LogRow row = toRow(commit);
        viewSettings.add(row);
        loaded++;
        // Progress is reported every 100 rows, e.g. at rows 100, 200 and 300 of a chunk.
        if (loaded % 100 == 0) {
          loadListener.rowsLoaded(row);
        }
      }
      return true;
    }

    private void open() throws IOException {
      repository = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build();
      walk = new RevWalk(repository);
      // TOPO alone keeps each commit below its children. Otherwise commits come in time order,
      // newest first, with TOPO added so none appears above its children.
      if (topological) {
        walk.sort(RevSort.TOPO);
      }
      else {
        walk.sort(RevSort.COMMIT_TIME_DESC);
        walk.sort(RevSort.TOPO, true);
      }
      List<RefLink> shown = new ArrayList<>();
      for (CommitEntry entry : refs.getRefs()) {
        RefLink link = entry.getLink();
        RefState state = link.getState();
        // Every ref labels its commit when that is shown; only the roots start the walk.
        if (!state.isIgnored() || state.isHead()) {
          // Labels are kept per commit; a ref whose commit the walk never reaches labels no row.
          refsByCommit.computeIfAbsent(link.getCommit().getCommitId(), id -> new ArrayList<>()).add(link);
        }
        // Without rootRefs, the labelled refs also start the walk. With rootRefs, only refs whose
        // full name is listed start it.
        boolean start = rootRefs == null ? !state.isIgnored() || state.isHead() : rootRefs.contains(state.getFullName());
        if (!start) {
          continue;
        }
        shown.add(link);
        try {
          walk.markStart(walk.parseCommit(ObjectId.fromString(link.getCommit().getCommitId().getName())));
        }
        catch (IOException | IllegalArgumentException ex) {
          // A ref that cannot be parsed is skipped with a warning, so one bad ref does not stop
          // the log.
          AppLog.LOG.warn("Skipping ref " + state.getFullName() + ": " + ex.getMessage());
        }
      }
      graphModel.clearHeads();
      graphModel.refresh(new RepositorySnapshot(refs), new RefCollection(shown));
    }

    private LogRow toRow(RevCommit revCommit) {
      CommitInfo commit = CommitInfo.of(revCommit);
      List<int[]> lines = new ArrayList<>();
      int[] lane = layout.next(commit.getCommitId(), commit.getParents(), lines);
      graphModel.unlayout(commit);
      // Commits without refs get an empty list, never null.
      List<RefLink> rowRefs = refsByCommit.getOrDefault(commit.getCommitId(), new ArrayList<>());
      CommitEntry head = refs.getHead();
      boolean isHead = head != null && head.getLink().getCommit().getCommitId().equals(commit.getCommitId());
      // index numbers the rows from 0 in walk order within this session.
      return new LogRow(index++, commit, lane[0], lines, lane[1], rowRefs, graphModel.getHeads(commit.getCommitId()), isHead);
    }

    private void closeNow() {
      if (walk != null) {
        walk.close();
        walk = null;
      }
      if (repository != null) {
        repository.close();
        repository = null;
      }
    }

    void closeLater() {
      done = true;
    }
  }
}
