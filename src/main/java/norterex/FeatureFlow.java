package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Starts a new branch under the support prefix, based on master.
 */
public class FeatureFlow extends FlowBase {
    public FeatureFlow(@NotNull GitFlowConfig config, @NotNull ScopedHandle handle, @NotNull Messenger context) {
        super(config, handle, context);
    }

    @Override
    public Set listBranches() {
        // Lists branches under the support prefix, the same prefix startSupport uses.
        return listBranchesWithPrefix(config.getSupportPrefix(), false);
    }

    public RefState startSupport(@NotNull String name, boolean fetchMaster) throws WrappedIOException {
        ensureClean();

        RefState masterBranch = config.getMasterBranch();

        // With fetchMaster master is fetched first, so the new branch starts from a fresh copy.
        if (fetchMaster) {
            fetchBranch(masterBranch);
        }

        RefState newBranchName = RefState.forName(config.getSupportPrefix() + name);
        RefState supportBranch = createBranch(newBranchName);

        handle.getBranchCreator().create(supportBranch, masterBranch, false, context);
        handle.getCheckoutOps().checkout(supportBranch, null, false, context, ProgressMonitor.NONE);

        return supportBranch;
    }
}
