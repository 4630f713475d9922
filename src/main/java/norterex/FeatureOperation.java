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
public class FeatureOperation extends FlowBase {

    /**
     * Strips the feature prefix when present; a name without it comes back unchanged, e.g.
     * "feature/login" gives "login".
     */
    public static String getFeatureName(
            @NotNull RefState branch,
            @NotNull GitFlowConfig config) {
        if (branch == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        final String name = branch.getName();
        final String prefix = config.getFeaturePrefix();
        return !name.startsWith(prefix) ? name : name.substring(prefix.length());
    }

    /**
     * Creates a new instance that operates with the
     * specified settings.
     *
     * @param config  the config, not <code>null</code>
     * @param handle  the opened repository, not <code>null</code>
     * @param context the context, not <code>null</code>
     * @throws IllegalArgumentException if any argument is
     *                                      <code>null</code>
     */
    public FeatureOperation(
            @NotNull GitFlowConfig config,
            @NotNull ScopedHandle handle,
            @NotNull Messenger context) {
        // The base constructor runs before these null checks, as Java requires super() first.
        super(config, handle, context);
        if (config == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (handle == null)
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
        return listBranchesWithPrefix(config.getFeaturePrefix(), false);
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
        final RefState resolved = createBranch(RefState.forName(config.getFeaturePrefix() + name));
        // New features always branch from the develop branch, not from the current HEAD.
        handle.getBranchCreator().create(resolved, config.getDevelopBranch(), false, this.context);
        handle.getCheckoutOps().checkout(resolved, null, false, this.context, ProgressMonitor.NONE);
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
            @NotNull FlowCallback errorHandler) throws RebaseException {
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
            @NotNull FlowCallback errorHandler) throws RebaseException {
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
    public void integrateDevelop(@NotNull RefState feature,
            boolean includeRemote,
            boolean rebase,
            @NotNull FlowCallback errorHandler,
            StashSupplier stashSupplier,
            FilterContext filterContext) throws RebaseException {
        if (feature == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (errorHandler == null)
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        // Refuses to touch branches outside the feature prefix before anything is checked out.
        checkIsFeatureBranch(feature);
        checkout(feature);
        final RefState develop = config.getDevelopBranch();
        // Fetching must come before the checks below so they see the current remote tips.
        if (includeRemote) {
            fetchBranch(feature);
            fetchBranch(develop);
        }
        mergeInto(develop, true, errorHandler);
        mergeInto(feature, true, errorHandler);
        // Auto-stash runs only when both helpers are given; otherwise the merge runs directly on
        // the working tree.
        if ((stashSupplier != null) && (filterContext != null)) {
            FeatureRebaseTask command =
                    new FeatureRebaseTask(
                            this,
                            "Rebase",
                            handle,
                            this.context,
                            false,
                            ProgressMonitor.NONE,
                            stashSupplier,
                            filterContext,
                            feature,
                            rebase);
            command.runWithAutoStash();
        } else {
            mergeFeature(feature, rebase, handle, this.context);
        }
    }

    void mergeFeature(
            @NotNull RefState source,
            boolean rebase,
            @NotNull ScopedHandle handle,
            @NotNull Messenger context) throws RebaseException {
        if (source == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (handle == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (context == null)
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        final RefState develop = config.getDevelopBranch();
        // Local develop and the feature are first brought up to their remote tips, when they track
        // one, before combining them.
        final RefState remoteDevelop = getRemoteBranch(develop);
        if (remoteDevelop != null) {
            checkout(develop);
            handle.getMergeCommand().merge(remoteDevelop, context);
        }
        final RefState remoteSource = getRemoteBranch(source);
        if (remoteSource != null) {
            checkout(source);
            handle.getMergeCommand().merge(remoteSource, context);
        }
        // Rebasing replays the feature commits from its merge base with develop onto develop.
        if (rebase) {
            Rebaser.start(
                    source,
                    MergeBases.find(source, develop, handle, CancelCheck.NONE),
                    develop,
                    true,
                    context,
                    handle,
                    ProgressMonitor.NONE,
                    CancelCheck.NONE);
        } else {
            // The feature must be checked out so develop is merged into it, not the other way
            // round.
            checkout(source);
            handle.getMergeCommand().merge(
                    develop,
                    true,
                    true,
                    true,
                    false,
                    "Merged '" + develop.getName() + "'.",
                    context);
        }
    }

    private void finishWithMode(@NotNull RefState feature,
            String message,
            @NotNull FinishMode finishMode,
            boolean deleteBranch,
            boolean includeRemote,
            @NotNull FlowCallback errorHandler) throws RebaseException {
        if (feature == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (finishMode == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (errorHandler == null)
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        // Squash needs a message because it creates its own commit.
        Checks.check((finishMode != FinishMode.SQUASH) || (message != null));
        checkIsFeatureBranch(feature);
        boolean completeMerge = false;
        String mergeBase = null;
        try {
            // An unreadable marker is logged and dropped so a fresh finish can still run.
            mergeBase = readMergeBase();
        } catch (RebaseException e) {
            LOG.warn(e.getMessage(), e);
            deleteMergeBase();
        }

        final GitRepository gitRepository = handle.getGitRepository();
        // A stored merge base means that a previous finish stopped with conflicts.
        if (mergeBase != null) {
            final GitIndex index = gitRepository.readIndex(true);
            // Only a conflict-free index lets the interrupted finish be resumed or retried.
            if ((index == null) || !index.hasConflicts()) {
                // If the feature already reached the recorded base, the earlier finish completed
                // by hand and only cleanup remains.
                completeMerge = isUpToDate(feature, RefState.forName(mergeBase));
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
        ensureClean();
        final RefState develop = config.getDevelopBranch();
        if (includeRemote) {
            fetchBranch(feature);
            fetchBranch(develop);
        }

        mergeInto(feature, false, errorHandler);
        mergeInto(develop, false, errorHandler);

        // develop is checked out so the merge or rebase lands on it.
        checkout(develop);
        try {
            if (finishMode == FinishMode.REBASE) {
                Rebaser.start(
                        feature,
                        null,
                        develop,
                        true,
                        this.context,
                        handle,
                        ProgressMonitor.NONE,
                        CancelCheck.NONE);

                // After the rebase HEAD holds the replayed commits; develop is moved there, then
                // HEAD is pointed back at develop.
                handle.getRefUpdater().update(
                        develop,
                        handle.getHead(),
                        null,
                        this.context);

                handle.getRefUpdater().update(
                        RefState.HEAD,
                        develop,
                        null,
                        this.context);
            } else {
                final boolean squash = (finishMode == FinishMode.SQUASH);
                final SelectionModel oldHead = handle.getHead();
                handle.getMergeCommand().merge(feature, !squash, false, true, squash, message, this.context);
                // A squash merge only stages changes, so the commit is made here when anything is
                // staged.
                if (squash && !handle.getRepo().getStatus().isClean(false, true))
                    handle.getCommit().run(message, false, false, false, false, null, this.context, ProgressMonitor.NONE);
                // An unchanged HEAD means nothing new was merged.
                if (Compare.equal(oldHead, handle.getHead())) {
                    this.context.say("Feature is already merged, no commit has been created.");
                }
            }
        } catch (RebaseException e) {
            // Records the develop branch name so the next finish call knows a merge was
            // interrupted.
            writeMergeBase(config.getDevelopBranchName());
            throw new FlowException("There were merge conflicts.", getConflictHint());
        }

        afterFinish(feature, deleteBranch, includeRemote);
    }

    private void afterFinish(
            RefState feature,
            boolean deleteBranch,
            boolean includeRemote) throws RebaseException {
        ensureClean();
        final RefState currentBranch = handle.getRepo().getCurrentBranch();
        // Leaves the feature branch when it is checked out, so it can be deleted.
        if ((currentBranch == null) || currentBranch.equals(feature))
            handle.getCheckoutOps().checkout(config.getDevelopBranch(), null, false, this.context, ProgressMonitor.NONE);

        // The remote copy is deleted only when both flags are set.
        if (deleteBranch && includeRemote) {
            final RefState remoteVersion = getRemoteBranch(feature);
            if (remoteVersion != null) {
                // Pushing an empty source deletes the remote branch.
                deleteRemoteBranch(feature);
            }
        }

        if (deleteBranch)
            handle.getBranchDeleteCommand().delete(feature, this.context);
    }

    private void deleteMergeBase() throws RebaseException {
        final File mergeBaseFile = getMergeBaseFile();
        try {
            FileUtils.delete(mergeBaseFile);
            final File parentFile = mergeBaseFile.getParentFile();
            // The .gitflow directory is removed only once it is empty.
            if (parentFile.listFiles().length == 0)
                parentFile.delete();
        } catch (RuntimeException e) {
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
                final byte[] mergeBaseData = mergeBaseStream.readAllBytes();
                // Trimmed so the trailing newline written by writeMergeBase is dropped.
                return new String(mergeBaseData, "UTF-8").trim();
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
                mergeBaseStream.write((value + "\n").getBytes("UTF-8"));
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
        if (!feature.getName().startsWith(config.getFeaturePrefix()))
            throw new FlowException(
                    "Branch '" + feature.getName() + "' is no feature-branch.",
                    "You have to be on a feature-branch to finish a feature.");
    }
}
