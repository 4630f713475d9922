package norterex;

import com.syntevo.q.gui.Gui;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Background task that gathers local and remote branches for the tree, then hands them to the UI
 * thread.
 */
final class BranchBrowserAction implements TreeNode {
    private final Repository2 repository;
    private final RepositoryAccess repositoryAccess;
    private final Workspace workspace;
    final TreeDelegate treeDelegate;


    public BranchBrowserAction(@NotNull Repository2 repository, @NotNull RepositoryAccess repositoryAccess, @NotNull Workspace workspace, @NotNull TreeDelegate treeDelegate) {
        this.repository = repository;
        this.repositoryAccess = repositoryAccess;
        this.workspace = workspace;
        this.treeDelegate = treeDelegate;
    }

    public String getTitle() {
        return "Hg-Tag-Branch-Browser";
    }

    /**
     * Cancellation is only logged; a RebaseException is logged and reported to the user through
     * the workspace.
     */
    public void run(@NotNull CancelCheck cman) {
        try {
            TaskResult result = buildBranchItems();
            if (result != null) {
                workspace.submit(result);
            }
        }
        catch (CancelledException cex) {
            OperationTask.log.warn("Operation cancelled.");
            OperationTask.log.debug(cex.getMessage(), cex);
        }
        catch (RebaseException rex) {
            OperationTask.log.error(rex.getMessage(), rex);
            workspace.submit(new ExceptionCallback(this, rex));
        }
    }

    /**
     * Always returns null; the tree gets its result via Gui.runLater in the finally block, even on
     * early return or exception, so the panel update always runs.
     */
    private TaskResult buildBranchItems() throws CancelledException, RebaseException {
        List items = new ArrayList();
        RepositoryLease lease = this.repositoryAccess.open(this.repository, 2);
        // Starts empty so the UI update in the finally block has a value when the state is not
        // ready or an exception is thrown.
        BranchItems branchItems = new BranchItems(Collections.emptyList());
        try {
            RepositoryState state;

            // A state that is not ready yields no items; the finally block still releases the
            // lease and posts the empty list.
            if (!lease.getState().isReady()) {
                return null;
            }

            state = lease.getState();
            // The state stays locked while refs are read so branch infos match one snapshot; it is
            // unlocked before the lease is released.
            state.lock();
            try {

                BranchName currentBranch = lease.getState().getCurrentBranch();

                List<LocalBranch> localBranches = new ArrayList<LocalBranch>();
                List<RemoteBranch> remoteBranches = new ArrayList<RemoteBranch>();
                lease.getRefs().collect(localBranches, remoteBranches);

                boolean found = false;

                // Add all existing branches.
                for (LocalBranch localBranch : localBranches) {
                    BranchInfo branchInfo = state.findRef(localBranch.getRef());
                    boolean current = Compare.sameName(currentBranch, localBranch.getName());
                    // Records whether any local branch is the current one, for the fallback below.
                    found |= current;
                    items.add(new BranchItem(localBranch, current, false, branchInfo));
                }

                for (RemoteBranch remoteBranch : remoteBranches) {
                    BranchInfo branchInfo = state.findRef(remoteBranch.getRef());
                    items.add(new BranchItem(remoteBranch, false, false, branchInfo));
                }

                // The current branch is not among the refs: add it for the checked-out changeset.
                if (!found && !state.isDetached()) {
                    int checkedOutIndex = state.getCheckedOutIndex();
                    // A negative index means no changeset is checked out, so nothing is added.
                    if (checkedOutIndex >= 0) {
                        BranchInfo branchInfo = state.findRef(checkedOutIndex);
                        // The synthetic entry is marked current and flagged by the second true.
                        items.add(new BranchItem(new LocalBranch(currentBranch, false, branchInfo.getRef()), true, true, branchInfo));
                    }
                }


                branchItems = new BranchItems(items);
            } finally {
                state.unlock();
            }
        }
        finally {
            lease.release();
            Gui.runLater(new PanelUpdater(this, branchItems));
        }

        return null;
    }
}
