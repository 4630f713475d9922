package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts, updates and finishes features.
 */
public class FeatureOperation extends GitFlowCommand {

    /**
     * Strips the feature prefix when present; a name without it comes back unchanged, e.g.
     * "feature/login" gives "login".
     */
    public static String getFeatureName(
            @NotNull RefState fullName,
            @NotNull GitFlowConfig config) {
        if (fullName == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        final String featureName = fullName.getName();
        final String prefix = config.getFeaturePrefix();
        return !featureName.startsWith(prefix) ? featureName : featureName.substring(prefix.length());
    }

    /**
     * Creates a new instance that operates with the
     * specified settings.
     *
     * @param config  the config, not <code>null</code>
     * @param with    the repository, not <code>null</code>
     * @param context the context, not <code>null</code>
     * @throws IllegalArgumentException if any argument is
     *                                      <code>null</code>
     */
    public FeatureOperation(
            @NotNull GitFlowConfig config,
            @NotNull ScopedHandle with,
            @NotNull CommandContext context) {
        // The base constructor runs before these null checks, as Java requires super() first.
        super(config, with, context);
        if (config == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (with == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (context == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }

    /**
     * Gets a set of all feature branches in the
     * repository.
     *
     * @return the set of feature-branches
     */
    public Set listFeatures() {
        return findBranches(flowConfig.getFeaturePrefix(), false);
    }

    /**
     * Starts a new feature.
     *
     * @return the started branch
     * @param name the feature-name, not <code>null</code>
     * @throws IllegalArgumentException if any argument
     *                                      is <code>null</code>
     * @throws RebaseException      if an error occurred
     */
    public RefState start(@NotNull String name) throws RebaseException {
        if (name == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // The full branch name is the configured prefix plus the given name, e.g. "feature/" +
        // "login".
        final RefState resolved = validateNewBranch(RefState.forName(flowConfig.getFeaturePrefix() + name));
        // New features always branch from the develop branch, not from the current HEAD.
        handle.createBranchCommand().createBranch(resolved, flowConfig.getDevelopBranch(), false, commandContext);
        handle.checkoutCommand().checkout(resolved, null, false, commandContext, ProgressMonitor.NONE);
        return resolved;
    }

    /**
     * Finishes a feature.
     *
     * @param feature       the feature, not <code>null</code>
     * @param message       the message to use for squash merges or <code>null</code>
     * @param squash        squash merging is used when set
     * @param deleteBranch  deletes the feature branch afterwards
     * @param includeRemote also handles the remote branches
     * @param errorHandler  the error-handler to use, not
     *                      <code>null<code/>
     * @throws RebaseException if the operation fails or
     * conflicts appear.
     * @throws IllegalArgumentException if any argument
     *                                      is <code>null</code>
     */
    public void finish(@NotNull RefState feature,
            String message,
            boolean squash,
            boolean deleteBranch,
            boolean includeRemote,
            @NotNull GitFlowErrorHandler errorHandler) throws RebaseException {
        if (feature == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (errorHandler == null)
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        finishWithMode(feature, message, squash ? FinishMode.SQUASH : FinishMode.MERGE, deleteBranch, includeRemote, errorHandler);
    }

    /**
     * Finishes a feature using rebasing.
     *
     * @param feature       the feature, not <code>null</code>
     * @param deleteBranch  deletes the feature branch afterwards
     * @param includeRemote also handles the remote branches
     * @param errorHandler  the error-handler to use, not
     *                      <code>null<code/>
     * @throws RebaseException if the operation fails or
     * conflicts appear.
     * @throws IllegalArgumentException if any argument
     *                                      is <code>null</code>.
     */
    public void finishWithRebase(@NotNull RefState feature,
            boolean deleteBranch,
            boolean includeRemote,
            @NotNull GitFlowErrorHandler errorHandler) throws RebaseException {
        if (feature == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (errorHandler == null)
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        finishWithMode(feature, null, FinishMode.REBASE, deleteBranch, includeRemote, errorHandler);
    }

    /**
     * Brings a feature up to date with the develop branch, either by
     * rebasing it onto develop or by merging develop into it.
     *
     * @param feature        the feature, not <code>null</code>
     * @param includeRemote  also handles the remote branches
     * @param rebase         rebases instead of merging
     * @param errorHandler   the error-handler to use, not
     *                       <code>null<code/>
     * @param stashSupplier  the stash supplier
     * @param filterContext  the filter context
     * @throws RebaseException if the operation fails.
     * @throws IllegalArgumentException if any argument
     *                                      is <code>null</code>.
     */
    public void finishFeature(@NotNull RefState feature,
            boolean includeRemote,
            boolean rebase,
            @NotNull GitFlowErrorHandler errorHandler,
            StashSupplier stashSupplier,
            FilterContext filterContext) throws RebaseException {
        if (feature == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (errorHandler == null)
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        // Refuses to touch branches outside the feature prefix before anything is checked out.
        checkIsFeatureBranch(feature);
        checkoutBranch(feature);
        final RefState develop = flowConfig.getDevelopBranch();
        // Fetching must come before the checks below so they see the current remote tips.
        if (includeRemote) {
            fetchBranch(feature);
            fetchBranch(develop);
        }
        checkBranch(develop, true, errorHandler);
        checkBranch(feature, true, errorHandler);
        // Auto-stash runs only when both helpers are given; otherwise the merge runs directly on
        // the working tree.
        if ((stashSupplier != null) && (filterContext != null)) {
            FeatureRebaseTask finisherCommand =
                    new FeatureRebaseTask(
                            this,
                            "Rebase",
                            handle,
                            commandContext,
                            false,
                            ProgressMonitor.NONE,
                            stashSupplier,
                            filterContext,
                            feature,
                            rebase);
            finisherCommand.runWithAutoStash();
        } else {
            mergeFeature(feature, rebase, handle, commandContext);
        }
    }

    void mergeFeature(
            @NotNull RefState source,
            boolean rebase,
            @NotNull ScopedHandle with,
            @NotNull CommandContext context) throws RebaseException {
        if (source == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (with == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (context == null)
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        final RefState develop = flowConfig.getDevelopBranch();
        // Local develop and the feature are first brought up to their remote tips, when they track
        // one, before combining them.
        final RefState remoteDevelop = getRemoteBranch(develop);
        if (remoteDevelop != null) {
            checkoutBranch(develop);
            with.mergeCommand().merge(remoteDevelop, context);
        }
        final RefState remoteSource = getRemoteBranch(source);
        if (remoteSource != null) {
            checkoutBranch(source);
            with.mergeCommand().merge(remoteSource, context);
        }
        // Rebasing replays the feature commits from its merge base with develop onto develop.
        if (rebase) {
            Rebaser.start(
                    source,
                    MergeBases.find(source, develop, with.getGitRepository(), CancelCheck.NONE),
                    develop,
                    true,
                    context,
                    with,
                    ProgressMonitor.NONE,
                    CancelCheck.NONE);
        } else {
            // The feature must be checked out so develop is merged into it, not the other way
            // round.
            checkoutBranch(source);
            with.mergeCommand().merge(
                    develop,
                    true,
                    true,
                    true,
                    false,
                    "Merged '" + develop.getBranchName() + "'.",
                    context);
        }
    }

    private void finishWithMode(@NotNull RefState feature,
            String message,
            @NotNull FinishMode finishMode,
            boolean deleteBranch,
            boolean includeRemote,
            @NotNull GitFlowErrorHandler errorHandler) throws RebaseException {
        if (feature == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (finishMode == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (errorHandler == null)
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        // Squash needs a message because it creates its own commit.
        Checks.assertTrue((finishMode != FinishMode.SQUASH) || (message != null));
        checkIsFeatureBranch(feature);
        boolean completeMerge = false;
        String mergeBase = null;
        try {
            // An unreadable marker is logged and dropped so a fresh finish can still run.
            mergeBase = readMergeBase();
        } catch (RebaseException e) {
            LOGGER.warn(e.getMessage(), e);
            deleteMergeBase();
        }

        final GitRepository context = handle.getGitRepository();
        // A stored merge base means that a previous finish stopped with conflicts.
        if (mergeBase != null) {
            final GitIndex index = context.getIndex(true);
            // Only a conflict-free index lets the interrupted finish be resumed or retried.
            if ((index == null) || !index.hasConflicts()) {
                // If the feature already reached the recorded base, the earlier finish completed
                // by hand and only cleanup remains.
                completeMerge = isMerged(feature, RefState.forName(mergeBase));
                if (completeMerge) {
                    deleteMergeBase();
                    afterFinish(feature, deleteBranch, includeRemote);
                    return;
                }
                deleteMergeBase();
            } else {
                throw new FlowException("Merge conflicts are not yet resolved.", getConflictHint());
            }
        }

        // Checked only after the resume path, which has its own conflict check.
        checkPreconditions();
        final RefState develop = flowConfig.getDevelopBranch();
        if (includeRemote) {
            fetchBranch(feature);
            fetchBranch(develop);
        }

        checkBranch(feature, false, errorHandler);
        checkBranch(develop, false, errorHandler);

        // develop is checked out so the merge or rebase lands on it.
        checkoutBranch(develop);
        try {
            if (finishMode == FinishMode.REBASE) {
                Rebaser.start(
                        feature,
                        null,
                        develop,
                        true,
                        commandContext,
                        handle,
                        ProgressMonitor.NONE,
                        CancelCheck.NONE);

                // After the rebase HEAD holds the replayed commits; develop is moved there, then
                // HEAD is pointed back at develop.
                handle.updateRefCommand().updateRef(
                        develop,
                        context.getHeadState(),
                        null,
                        commandContext);

                handle.updateRefCommand().updateRef(
                        RefState.HEAD,
                        develop,
                        null,
                        commandContext);
            } else {
                final boolean squash = (finishMode == FinishMode.SQUASH);
                final SelectionModel oldSelection = context.getHeadState();
                handle.mergeCommand().merge(feature, !squash, false, true, squash, message, commandContext);
                // A squash merge only stages changes, so the commit is made here when anything is
                // staged.
                if (squash && !handle.statusCommand().isClean(false, true))
                    handle.commitCommand().commit(message, false, false, false, false, null, commandContext, ProgressMonitor.NONE);
                // An unchanged HEAD means nothing new was merged.
                if (Compare.equal(oldSelection, context.getHeadState())) {
                    commandContext.addMessage("Feature is already merged, no commit has been created.");
                    commandContext.showMessages();
                }
            }
        } catch (RebaseException e) {
            // Records the develop branch name so the next finish call knows a merge was
            // interrupted.
            writeMergeBase(flowConfig.getDevelopBranchName());
            throw new FlowException("There were merge conflicts.", getConflictHint());
        }

        afterFinish(feature, deleteBranch, includeRemote);
    }

    private void afterFinish(
            RefState feature,
            boolean deleteBranch,
            boolean includeRemote) throws RebaseException {
        checkPreconditions();
        final RefLink referrer = handle.getGitRepository().getCurrentRef();
        // Leaves the feature branch unless it is not checked out, so it can be deleted.
        if ((referrer == null) || !referrer.getTarget().equals(feature))
            handle.checkoutCommand().checkout(flowConfig.getDevelopBranch(), null, false, commandContext, ProgressMonitor.NONE);

        // The remote copy is deleted only when both flags are set.
        if (deleteBranch && includeRemote) {
            final RefState remoteVersion = getRemoteBranch(feature);
            if (remoteVersion != null) {
                // Pushing an empty source deletes the remote branch.
                final RefKey remote = remoteVersion.requireRemote();
                final List refs = Collections.singletonList(RefSpecs.create(
                        "",
                        RefState.forName(remoteVersion.getBranchName()).getRefName(),
                        false));
                handle.pushCommand().push(remote, refs, false, commandContext, ProgressMonitor.NONE);
            }
        }

        if (deleteBranch)
            handle.deleteBranchCommand().deleteBranch(feature, commandContext);
    }

    private void deleteMergeBase() throws RebaseException {
        final File mergeBaseFile = getMergeBaseFile();
        try {
            FileUtils.delete(mergeBaseFile);
            final File parentFile = mergeBaseFile.getParentFile();
            // The .gitflow directory is removed only once it is empty.
            if (parentFile.listFiles().length == 0)
                parentFile.delete();
        } catch (IOException e) {
            throw new RebaseException(e);
        }
    }

    @Nullable
    private String readMergeBase() throws RebaseException {
        final File mergeBaseFile = getMergeBaseFile();
        if (!mergeBaseFile.isFile())
            return null;
        try {
            final FileInputStream mergeBaseStream = new FileInputStream(mergeBaseFile);
            try {
                final byte[] mergeBaseData = FileUtils.readFully(mergeBaseStream);
                // Trimmed so the trailing newline written by writeMergeBase is dropped.
                final String mergeBase = new String(mergeBaseData, "UTF-8").trim();
                return mergeBase;
            } finally {
                mergeBaseStream.close();
            }
        } catch (IOException e) {
            throw new RebaseException(e);
        }
    }

    private void writeMergeBase(String value) throws RebaseException {
        final File mergeBaseFile = getMergeBaseFile();
        final File parentDirectory = mergeBaseFile.getParentFile();
        if (!parentDirectory.isDirectory() && !parentDirectory.mkdirs())
            throw new RebaseException("Could not create directory '" + parentDirectory + "'.");
        try {
            final FileOutputStream mergeBaseStream = new FileOutputStream(mergeBaseFile);
            try {
                mergeBaseStream.write(new String(value + "\n").getBytes("UTF-8"));
            } finally {
                mergeBaseStream.close();
            }
        } catch (IOException e) {
            throw new RebaseException(e);
        }
    }

    private File getMergeBaseFile() {
        // Stored inside the git directory, apart from the working-tree .gitflow file read by
        // GitFlowConfig.
        return new File(handle.getGitRepository().getRepository().getDirectory(), ".gitflow/MERGE_BASE");
    }

    private void checkIsFeatureBranch(RefState feature) throws FlowException {
        // A plain prefix test on the full name, so remote-qualified names like "origin/feature/x"
        // fail here.
        if (!feature.getName().startsWith(flowConfig.getFeaturePrefix()))
            throw new FlowException(
                    "Branch '" + feature.getName() + "' is no feature-branch.",
                    "You have to be on a feature-branch to finish a feature.");
    }
}
