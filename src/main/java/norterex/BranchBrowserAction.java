/*
 * Background task that reads one repository's local branches, remote branches and tags into a list
 * of entries and hands that list to the tree panel on the GUI thread. run calls buildBranchItems,
 * which opens a lease, locks the branch state while it reads, and then queues a PanelUpdater from
 * its finally block. That block runs on every exit, so a not-ready state or a failure still
 * reaches the panel, with an empty holder. buildBranchItems always returns null, so run never
 * submits a result after a successful read. A RebaseException submits an ExceptionCallback, while
 * a cancellation is only logged.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class BranchBrowserAction implements TreeNode {
    private final LocalRepository repository;
    private final RepositoryAccess repositoryAccess;
    private final Workspace workspace;
    /**
     * PanelUpdater reads this field directly to check for cancellation and to push the items.
     */
    final TreeDelegate treeDelegate;


    public BranchBrowserAction(@NotNull LocalRepository repository, @NotNull RepositoryAccess repositoryAccess, @NotNull Workspace workspace, @NotNull TreeDelegate treeDelegate) {
        this.repository = repository;
        this.repositoryAccess = repositoryAccess;
        this.workspace = workspace;
        this.treeDelegate = treeDelegate;
    }

    public String getTitle() {
        return "Hg-Tag-Branch-Browser";
    }

    public void run(@NotNull CancelCheck cman) {
        try {
            TaskResult result = buildBranchItems();
            if (result != null) {
                workspace.submit(result);
            }
        }
        catch (CancelledException cex) {
            // After a cancellation nothing is submitted, but the panel still gets the PanelUpdater
            // queued in the finally block.
            Logs.getLog("norterex.branchbrowser").warn("Operation cancelled.");
            Logs.getLog("norterex.branchbrowser").debug(cex.getMessage());
        }
        catch (RebaseException rex) {
            // Logged with its stack trace, then an ExceptionCallback is submitted so the user sees
            // an error box.
            Logs.getLog("norterex.branchbrowser").error(rex.getMessage(), rex);
            workspace.submit(new ExceptionCallback(this, rex));
        }
    }

    private TaskResult buildBranchItems() throws CancelledException, RebaseException {
        List items = new ArrayList();
        // The lease is released in the outer finally on every path, including the early return
        // below.
        RepositoryLease lease = this.repositoryAccess.open(this.repository, 2);
        // Starts empty, so the updater queued in the finally block carries no items if reading
        // stops before the list is complete.
        ItemsHolder branchItems = new ItemsHolder(Collections.emptyList());
        try {
            HgBranchState state;

            // Not ready: returns null and shows an empty list, because the finally block still
            // runs.
            if (!HgBranchState.of(lease.getRefs()).isReady()) {
                return null;
            }

            state = HgBranchState.of(lease.getRefs());
            // Held across every read below and released in the inner finally, before the lease is
            // released.
            state.lock();
            try {

                String currentBranch = state.getCurrentBranch();

                List<LocalBranch> localBranches = new ArrayList<LocalBranch>();
                List<RemoteBranch> remoteBranches = new ArrayList<RemoteBranch>();
                lease.getRefs().collect(localBranches, remoteBranches);

                // Becomes true once any local branch has the current branch's name; |= keeps it
                // true for later branches.
                boolean found = false;

                // Add all existing branches.
                for (LocalBranch localBranch : localBranches) {
                    CommitInfo branchInfo = state.findRef(localBranch.getId());
                    boolean current = Compare.sameName(currentBranch, localBranch.getName());
                    found |= current;
                    items.add(new RefEntry(localBranch, current, false, branchInfo));
                }

                for (RemoteBranch remoteBranch : remoteBranches) {
                    CommitInfo branchInfo = state.findRef(remoteBranch.getId());
                    // Remote branches are never flagged as current.
                    items.add(new RefEntry(remoteBranch, false, false, branchInfo));
                }

                // Tags (BranchGrouping shows them in their own group when asked to).
                for (RefInfo ref : lease.getRefs().getHgRefs()) {
                    if (ref instanceof TagRef) {
                        // Tags take their commit from the ref itself rather than from a lookup in
                        // the state.
                        items.add(new RefEntry(ref, false, false, ref.getCommit()));
                    }
                }

                // The current branch is not among the refs: add it for the checked-out changeset.
                if (!found && !state.isDetached()) {
                    // A negative index adds nothing, so the list then has no current entry.
                    int checkedOutIndex = state.getCheckedOutIndex();
                    if (checkedOutIndex >= 0) {
                        CommitInfo branchInfo = state.findRef(checkedOutIndex);
                        // Synthetic entry for a current branch that has no ref, flagged current
                        // along with the extra true flag.
                        items.add(new RefEntry(new LocalBranch(currentBranch, true, false, branchInfo), true, true, branchInfo));
                    }
                }


                // Assigned only after every loop has finished, so an exception part way through
                // leaves the empty holder in place.
                branchItems = new ItemsHolder(items);
            } finally {
                state.unlock();
            }
        }
        finally {
            lease.release();
            // Queued after the lease is released, on every exit path, including exceptions.
            GuiThread.asyncExec(new PanelUpdater(this, branchItems));
        }

        // A null result means run submits nothing; the items reach the panel only through
        // PanelUpdater.
        return null;
    }
}
