package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates instances that can be used to execute git-flow commands.
 */
public class GitFlowCommandFactory {

    /**
     * All three collaborators are shared by every command the factory creates.
     */
    private final GitFlowConfig config;
    private final ScopedHandle handle;
    private final Messenger context;

    /**
     * Creates a new instnace that is intialized in the
     * given state.
     *
     * @param config     the gitflow configuration, not <code>null</code>
     * @param handle     the opened repository, not <code>null</code>
     * @param context    the context, not <code>null</code>
     * @throws IllegalArgumentException if any argument is <code>null</code>
     */
    public GitFlowCommandFactory(@NotNull GitFlowConfig config,
            @NotNull ScopedHandle handle,
            @NotNull Messenger context) {
        if (config == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (handle == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (context == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        this.config = config;
        this.handle = handle;
        this.context = context;
    }

    /**
     * Creates a new instance for feature operations.
     *
     * @return the created instance, never <code>null</code>
     */
    public FeatureOperation createFeatureFlow() {
        // Each call returns a new command; commands share no state apart from these references.
        return new FeatureOperation(config, handle, context);
    }

    /**
     * Creates a new instance for hotfix operations.
     *
     * @return the created instance, never <code>null<code/>
     */
    public HotfixFlow createHotfixFlow() {
        return new HotfixFlow(config, handle, context);
    }

    /**
     * Creates a new instance for release operations.
     *
     * @return the created instance, never <code>null<code/>
     */
    public ReleaseFlow createReleaseFlow() {
        return new ReleaseFlow(config, handle, context);
    }

    public FeatureFlow createSupportFlow() {
        return new FeatureFlow(config, handle, context);
    }

    public BranchTracker createTracker() {
        return new BranchTracker(config, handle, context);
    }

    /**
     * Whether develop and master track branches of one remote, so that a finish includes it.
     */
    public boolean hasMainBranches() {
        return GitFlowConfig.hasMainBranches(config, handle.getRefStore());
    }
}
