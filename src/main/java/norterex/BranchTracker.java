/*
 * Makes sure the git-flow develop and master branches exist locally, basing each missing one on a
 * remote copy when a remote holds both. trackRemoteBranches loads the stored GitFlowConfig and, if
 * there is one, runs execute. execute saves the config, collects local and remote refs, and picks
 * a remote through findTrackingPair. The configured remote is tried first, then each repository
 * remote name in set order. The first remote that holds both branches supplies the start points
 * and the tracking targets.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BranchTracker extends FlowBase {
    /**
     * Returns without doing anything when GitFlowConfig.load yields null, so a repository without
     * git-flow config is left untouched.
     */
    public static void trackRemoteBranches(@NotNull ScopedHandle handle, @NotNull Messenger context) throws WrappedIOException {
        GitFlowConfig config = GitFlowConfig.load(handle.getGitRepository());
        if (config == null) {
            return;
        }

        BranchTracker tracker = new BranchTracker(config, handle, context);
        tracker.execute();
    }

    public BranchTracker(@NotNull GitFlowConfig config, @NotNull ScopedHandle handle, @NotNull Messenger context) {
        super(config, handle, context);
    }

    public void execute() throws WrappedIOException {
        // The config is written back before any branch is created.
        GitFlowConfig.save(config, handle.getGitRepository());

        List localBranchRefs = new ArrayList();
        List<RefState> remoteBranches = new ArrayList<>();
        RefLister.collectRefs(localBranchRefs, remoteBranches, handle.getGitRepository());

        RefState defaultDevelop = null, defaultMaster = null;
        RefState[] trackingPair;

        Set<String> remoteNames = handle.getGitRepository().getRepository().getRemoteNames();

        // The configured remote is used only if the repository really has a remote of that name;
        // otherwise remote stays null and no pair is looked up for it.
        String remote = remoteNames.contains(config.getRemote().getName()) ? config.getRemote().getName() : null;
        trackingPair = remote != null ? findTrackingPair(config, remote, remoteBranches) : null;

        // Fallback: the first remote in the set that holds both develop and master wins; the
        // configured remote may be tried a second time here.
        if (trackingPair == null) {
            for (String remoteName : remoteNames) {
                trackingPair = findTrackingPair(config, remoteName, remoteBranches);
                if (trackingPair != null) {
                    break;
                }
            }
        }

        if (trackingPair != null) {
            defaultDevelop = trackingPair[0];
            defaultMaster = trackingPair[1];
        }

        // Local refs go into a set so the two membership checks below are plain lookups.
        Set localBranches = new HashSet(localBranchRefs);

        // An existing local develop is left alone; a missing one is created from the remote
        // develop, or with a null start point when no remote pair was found.
        if (!localBranches.contains(this.config.getDevelopBranch())) {
            RefState develop = this.config.getDevelopBranch();
            handle.getBranchCreator().create(develop, defaultDevelop, false, context);

            if (defaultDevelop != null) {
                // Tracking is reset only when a remote counterpart exists, linking the new local
                // branch to it.
                RefLister.resetTracking(develop, defaultDevelop, CommandSession.NONE.getHandler(), handle);
            }
        }

        // Same rule as develop: only a missing master is created, from the remote master when the
        // pair was found.
        if (!localBranches.contains(this.config.getMasterBranch())) {
            RefState master = this.config.getMasterBranch();
            handle.getBranchCreator().create(master, defaultMaster, false, context);

            if (defaultMaster != null) {
                RefLister.resetTracking(master, defaultMaster, CommandSession.NONE.getHandler(), handle);
            }
        }
    }

    /**
     * Removes the git-flow config from the repository; branches are not touched.
     */
    public void clear() {
        GitFlowConfig.clearConfig(handle.getGitRepository());
    }

    /**
     * Scans the remote branches for those on tryRemote whose short name equals the configured
     * develop or master name; a later match replaces an earlier one. It returns {develop, master}
     * only when both were found. For example, remote origin with just origin/develop gives null.
     */
    private static @Nullable RefState[] findTrackingPair(GitFlowConfig config, String tryRemote, List remoteBranches) {
        RefState tryDevelop = null, tryMaster = null;

        for (RefState branch : (List<RefState>) remoteBranches) {
            RefKey remote = branch.getKey();
            // Remote refs without a remote part are logged at debug level and skipped.
            if (remote == null) {
                LOG.debug("Remote branch '" + branch + "' has no remote-part.");
                continue;
            }

            if (Compare.equal(remote.getName(), tryRemote)) {
                if (branch.getShortName().equals(config.getDevelopBranchName())) {
                    tryDevelop = branch;
                } else if (branch.getShortName().equals(config.getMasterBranchName())) {
                    tryMaster = branch;
                }
            }
        }

        return tryDevelop != null && tryMaster != null ? new RefState[]{tryDevelop, tryMaster} : null;
    }
}
