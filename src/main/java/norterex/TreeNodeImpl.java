/*
 * Loads the repository's refs, remotes, stashes and, when Git Flow is shown, its Git Flow config
 * into a new RefSnapshot on a background thread, then posts it to the delegate on the GUI thread.
 * When the load fails or is cancelled, the snapshot passed in is the result instead. The
 * delegate's busy state is cleared after either outcome.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * Background loader of the Git ref tree: reads the repository's refs, remotes and stashes through a lease and
 * hands a new {@link RefSnapshot} to the tree on the GUI thread.
 */
final class TreeNodeImpl implements TreeNode {
  private static final Log log = Logs.getLog("norterex.branchmanager");

  private final LocalRepository repository;
  private final RefSnapshot previous;
  private final RepositoryAccess access;
  private final Theme theme;
  private final TreeDelegate delegate;
  private final boolean showGitFlow;

  TreeNodeImpl(@NotNull LocalRepository repository, RefSnapshot previous, @NotNull RepositoryAccess access,
               Theme theme, @NotNull TreeDelegate delegate, boolean showGitFlow) {
    this.repository = repository;
    this.previous = previous;
    this.access = access;
    this.theme = theme;
    this.delegate = delegate;
    this.showGitFlow = showGitFlow;
  }

  @Override
  public String getTitle() {
    return "Ref-Tree-Loader";
  }

  @Override
  public void run(@NotNull CancelCheck cancelCheck) {
    // Starts as the previous snapshot so that a cancelled or failed load still hands a result on.
    RefSnapshot snapshot = previous;
    try {
      RepositoryLease lease = access.open(repository, 1);
      try {
        if (cancelCheck.isCancelled()) {
          return;
        }
        RepositoryRefs refs = lease.getRefs();
        snapshot = new RefSnapshot(refs.getRefs(), refs.getRemotes(), refs.getStashes(),
                                   showGitFlow ? refs.getGitFlowConfig() : null);
      } finally {
        // Released on every exit from the inner block, including the early return on cancel.
        lease.release();
      }
    } catch (RebaseException ex) {
      log.error("Loading the refs of " + repository + " failed: " + ex.getMessage(), ex);
    } finally {
      // Copied into an effectively final local so the lambda can capture it.
      RefSnapshot result = snapshot;
      GuiThread.asyncExec(() -> {
        if (!delegate.isCancelled()) {
          delegate.update(result);
        }
        // Runs even when the delegate is cancelled, so the busy state is cleared either way.
        delegate.setBusy(false);
      });
    }
  }
}
