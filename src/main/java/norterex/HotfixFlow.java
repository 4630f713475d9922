/*
 * Implements the git-flow hotfix steps on top of FlowBase. startHotfix requires a clean working
 * tree, optionally fetches master, merges into master, then creates the hotfix branch from master
 * and checks it out. finishHotfix merges the hotfix into master and, when asked, into develop. It
 * can also tag the version, push, and delete the local branch. The version tag name comes from
 * convertPrefix, which turns the hotfix prefix into the version tag prefix.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class HotfixFlow extends FlowBase {

    public HotfixFlow(@NotNull GitFlowConfig config, @NotNull ScopedHandle handle, @NotNull Messenger context) {
        super(config, handle, context);
    }

    @Override
    public Set listBranches() {
        // Union of names under the hotfix prefix and, with the flag set to true, under the version
        // tag prefix; duplicates collapse in the HashSet.
        Set result = new HashSet();

        result.addAll(listBranchesWithPrefix(config.getHotfixPrefix(), false));
        result.addAll(listBranchesWithPrefix(config.getVersionTagPrefix(), true));

        return result;
    }

    /**
     * The order is fixed: clean check, branch and tag preparation, optional fetch of master, the
     * merge into master, then creating the branch from master and checking it out.
     */
    public RefState startHotfix(@NotNull String hotfixName, boolean fetchMaster, @NotNull FlowCallback callback) throws WrappedIOException {
        ensureClean();

        RefState newBranchName = RefState.forName(config.getHotfixPrefix() + hotfixName);
        RefState hotfixBranch = createBranch(newBranchName);
        createTag(RefState.tag(config.getVersionTagPrefix() + hotfixName));

        RefState masterBranch = config.getMasterBranch();

        // With fetchMaster master is fetched first, so the following mergeInto works from a fresh
        // copy.
        if (fetchMaster) {
            fetchBranch(masterBranch);
        }
        mergeInto(masterBranch, false, callback);

        handle.getBranchCreator().create(hotfixBranch, masterBranch, false, context);
        handle.getCheckoutOps().checkout(hotfixBranch, null, false, context, ProgressMonitor.NONE);

        return hotfixBranch;
    }

    /**
     * The merge flag decides whether develop also receives the hotfix. Without it, develop is
     * neither fetched, merged nor pushed.
     */
    public void finishHotfix(@NotNull RefState toFinish,
                             boolean fetchMaster, boolean tagVersion, boolean doPush, boolean deleteLocal, boolean merge,
                             String mergeMessage, @NotNull FlowCallback callback) throws WrappedIOException {
        // Runs before ensureClean and checkout, so a non-hotfix branch fails with a FlowException
        // before anything changes.
        checkHotfixBranch(toFinish);
        ensureClean();

        checkout(toFinish);

        RefState master = config.getMasterBranch();
        RefState develop = config.getDevelopBranch();

        RefState versionTag;

        if (fetchMaster) {
            fetchBranch(toFinish);
            fetchBranch(master);

            if (merge) {
                fetchBranch(develop);
            }
        }

        // Each involved branch goes through mergeInto before the hotfix is merged, develop only
        // when merge is set.
        mergeInto(toFinish, false, callback);
        mergeInto(master, false, callback);

        if (merge) {
            mergeInto(develop, false, callback);
        }

        // When master already contains the hotfix, the merge is skipped; otherwise master is
        // checked out and the hotfix is merged in with mergeMessage.
        if (!isUpToDate(toFinish, master)) {
            checkout(master);
            handle.getMergeCommand().merge(toFinish, true, false, true, false, mergeMessage, context);
        }

        if (tagVersion) {
            // The tag is created on the hotfix branch only if no tag of that name exists yet, so
            // rerunning finish does not fail on the tag.
            versionTag = convertPrefix(toFinish, config);

            if (!RefLister.listTags(handle.getGitRepository()).contains(versionTag)) {
                handle.getTagCommand().createTag(versionTag.getShortName(), toFinish, false, mergeMessage, context);
            }
        } else {
            versionTag = null;
        }

        // Ends with develop checked out when merge is set, otherwise with master, so the hotfix
        // branch is no longer checked out before the optional delete below.
        if (merge) {
            checkout(develop);
            if (!isUpToDate(toFinish, develop)) {
                handle.getMergeCommand().merge(toFinish, true, false, true, false, mergeMessage, context);
            }
        } else {
            checkout(master);
        }

        if (doPush) {
            pushBranch(master);

            if (merge) {
                pushBranch(develop);
            }

            // versionTag is null when tagVersion is false, so no tag is pushed then.
            if (versionTag != null) {
                pushTag(versionTag);
            }
        }

        // Only the local hotfix branch is deleted; no remote branch is removed here.
        if (deleteLocal) {
            handle.getBranchDeleteCommand().delete(toFinish, context);
        }
    }

    /**
     * Compares the full ref name against the hotfix prefix.
     */
    private void checkHotfixBranch(RefState toFinish) throws FlowException {
        if (!toFinish.getName().startsWith(config.getHotfixPrefix())) {
            throw new FlowException("Branch '" + toFinish.getName() + "' is no hotfix-branch.",
                    "You have to be on a hotfix-branch to finish a hotfix.");
        }
    }

    /**
     * Replaces the hotfix prefix by the version tag prefix. For example, short name hotfix/1.2.1
     * with hotfix prefix hotfix/ and tag prefix v gives tag v1.2.1.
     */
    public static RefState convertPrefix(RefState fromBranch, GitFlowConfig config) {
        return RefState.tag(config.getVersionTagPrefix() + fromBranch.getShortName().substring(config.getHotfixPrefix().length()));
    }
}
