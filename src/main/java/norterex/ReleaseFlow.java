/*
 * Implements the git-flow release steps on top of FlowBase. startRelease allows only one open
 * release and requires a clean tree, then optionally fetches develop and merges into it. It then
 * creates the release branch from develop and checks it out. finishRelease always merges the
 * release into master and develop. It can also tag the version, push, and delete the branch
 * locally, and remotely as well when pushing.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ReleaseFlow  extends FlowBase {
    public ReleaseFlow(@NotNull GitFlowConfig config, @NotNull ScopedHandle handle, @NotNull Messenger context) {
        super(config, handle, context);
    }

    @Override
    public Set listBranches() {
        return listBranchesWithPrefix(config.getReleasePrefix(), false);
    }

    /**
     * Fails with WrappedIOException before anything else when a release branch already exists.
     */
    public RefState startRelease(@NotNull String version, boolean fetchDevelop, @NotNull FlowCallback callback) throws WrappedIOException {
        checkNoExistingRelease();
        ensureClean();

        RefState newBranchName = RefState.forName(config.getReleasePrefix() + version);
        RefState releaseBranch = createBranch(newBranchName);
        createTag(RefState.tag(config.getVersionTagPrefix() + version));

        RefState developBranch = config.getDevelopBranch();

        // With fetchDevelop develop is fetched first, so mergeInto works from a fresh copy.
        if (fetchDevelop) {
            fetchBranch(developBranch);
        }
        mergeInto(developBranch, false, callback);

        handle.getBranchCreator().create(releaseBranch, developBranch, false, context);
        handle.getCheckoutOps().checkout(releaseBranch, null, false, context, ProgressMonitor.NONE);

        return releaseBranch;
    }

    /**
     * Unlike finishHotfix, develop is always fetched when asked, always merged and always pushed
     * with master.
     */
    public void finishRelease(@NotNull RefState toFinish,
                              boolean fetchDevelop, boolean tagVersion, boolean doPush, boolean deleteLocal,
                              String mergeMessage, @NotNull FlowCallback callback) throws WrappedIOException {
        checkReleaseBranch(toFinish);
        ensureClean();

        checkout(toFinish);

        RefState master = config.getMasterBranch();
        RefState develop = config.getDevelopBranch();

        RefState versionTag;

        if (fetchDevelop) {
            fetchBranch(toFinish);
            fetchBranch(master);
            fetchBranch(develop);
        }

        // Each involved branch goes through mergeInto before the release is merged into master and
        // develop.
        mergeInto(toFinish, false, callback);
        mergeInto(master, false, callback);
        mergeInto(develop, false, callback);

        // Master gets a merge only if it does not already contain the release.
        if (!isUpToDate(toFinish, master)) {
            checkout(master);
            handle.getMergeCommand().merge(toFinish, true, false, true, false, mergeMessage, context);
        }

        if (tagVersion) {
            versionTag = convertPrefix(toFinish, config);

            // The tag is created on the release branch only if no tag of that name exists, so a
            // rerun does not fail on it.
            if (!RefLister.listTags(handle.getGitRepository()).contains(versionTag)) {
                handle.getTagCommand().createTag(versionTag.getShortName(), toFinish, false, mergeMessage, context);
            }
        } else {
            versionTag = null;
        }

        // develop is checked out even when no merge is needed, so the release branch is no longer
        // checked out when it may be deleted below.
        checkout(develop);
        if (!isUpToDate(toFinish, develop)) {
            handle.getMergeCommand().merge(toFinish, true, false, true, false, mergeMessage, context);
        }

        // versionTag is null when tagVersion is false, so then only the two branches are pushed.
        if (doPush) {
            pushBranch(master);
            pushBranch(develop);

            if (versionTag != null) {
                pushTag(versionTag);
            }
        }

        if (deleteLocal) {
            handle.getBranchDeleteCommand().delete(toFinish, context);
        }

        // The release branch is only deleted on the remote when both push and local delete were
        // asked for.
        if (doPush && deleteLocal) {
            deleteRemoteBranch(toFinish);
        }
    }

    /**
     * Any branch under the release prefix counts as an existing release.
     */
    private void checkNoExistingRelease() throws WrappedIOException {
        Set<String> releases = listBranchesWithPrefix(config.getReleasePrefix(), false);

        if (releases.isEmpty()) {
            return;
        }

        // Only the first name from the set's iterator is reported, even when several release
        // branches exist.
        throw new WrappedIOException("There is an existing release branch (" + releases.iterator().next() + "). Finish that one first.");
    }

    /**
     * Compares the full ref name against the release prefix.
     */
    private void checkReleaseBranch(RefState toFinish) throws FlowException {
        if (!toFinish.getName().startsWith(config.getReleasePrefix())) {
            throw new FlowException("Branch '" + toFinish.getName() + "' is no release-branch.", "You have to be on a release-branch to finish a release.");
        }
    }

    /**
     * Replaces the release prefix by the version tag prefix. For example, release/2.0 with release
     * prefix release/ and tag prefix v gives tag v2.0.
     */
    public static RefState convertPrefix(RefState fromBranch, GitFlowConfig config) {
        return RefState.tag(config.getVersionTagPrefix() + fromBranch.getShortName().substring(config.getReleasePrefix().length()));
    }
}
