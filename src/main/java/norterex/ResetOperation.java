/*
 * Repository task that resets the repository to one commit in the given mode through the handle's
 * reset command. After a hard reset it refreshes the working tree. It then clears the stored
 * commit message and notifies listeners. ResetCallback creates it from ResetDialog's choices.
 */
package norterex;

public final class ResetOperation
extends RepositoryTask {
    /**
     * Passed to the reset command; ResetDialog enables this option only for hard resets.
     */
    private final boolean fixLineEndings;
    private final CommitRef commit;
    private final ResetMode mode;

    public ResetOperation(boolean fixLineEndings, LocalRepository repository, CommitRef commit, ResetMode mode) {
        super(repository);
        if (repository == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (commit == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (mode == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.fixLineEndings = fixLineEndings;
        this.commit = commit;
        this.mode = mode;
    }

    @Override
    protected TaskResult execute(LocalRepository context, ScopedHandle handle, TaskParams params, TaskOptions options, ProgressMonitor progress, CancelCheck cancelCheck) throws RebaseException {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (handle == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (params == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (options == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (progress == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (cancelCheck == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        logger.debug("Reset " + context + " to " + this.commit + ".");
        // a hard reset needs a second progress step to refresh the working tree
        int stepCount = this.mode == ResetMode.HARD ? 2 : 1;
        // The commit is wrapped in a CommitTarget. Progress step 0 of stepCount covers the reset
        // itself, so a soft or mixed reset uses the whole range.
        handle.getReset().resetToCommit(this.fixLineEndings, params.getEnvironment(), new CommitTarget(this.commit), this.mode, ProgressSteps.step(progress, 0L, stepCount));
        if (this.mode == ResetMode.HARD) {
            // Only a hard reset refreshes the working tree, and it does so as progress step 1 of
            // 2.
            WorkTreeRefresh.refreshAll(null, handle, params, options, ProgressSteps.step(progress, 1L, stepCount), cancelCheck);
        }
        // The stored commit message is cleared after every reset, whatever the mode.
        CommitMessage.load(handle.getMessageStore()).clear();
        // Reached only when the reset and the refresh did not throw.
        options.notifyChanged(context, RefMode.RECURSIVE, false);
        return null;
    }
}
