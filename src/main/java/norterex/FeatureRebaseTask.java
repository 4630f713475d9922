/*
 * Runs the develop-integration step of a feature as an auto-stashing command:
 * FeatureOperation.integrateDevelop builds one when both a stash supplier and filter context are
 * given and calls runWithAutoStash, and execute hands the stored feature and rebase flag back to
 * the owner's mergeFeature.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FeatureRebaseTask extends AutoStashCommand {
    final RefState feature;
    final boolean rebase;
    final FeatureOperation owner;

    FeatureRebaseTask(FeatureOperation owner, String title,
            ScopedHandle handle,
            Messenger context,
            boolean useForegroundTask,
            ProgressMonitor monitor,
            StashSupplier stashSupplier,
            FilterContext filterContext,
            RefState feature,
            boolean rebase) {
        super(title, handle, context, useForegroundTask, monitor, stashSupplier, filterContext);
        this.owner = owner;
        this.feature = feature;
        this.rebase = rebase;
    }

    @Override
    protected void execute(
            boolean stashed,
            @NotNull ScopedHandle handle,
            Messenger context,
            ProgressMonitor monitor) throws RebaseException {
        if (handle == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        // Passes on the handle and context given to execute rather than those given to the
        // constructor.
        owner.mergeFeature(feature, rebase, handle, context);
    }
}
