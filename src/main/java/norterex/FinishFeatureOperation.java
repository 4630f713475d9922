/*
 * Runs a git-flow feature finish as a repository task. It builds the feature flow from the config,
 * the task's handle and the params' messenger. In rebase mode it calls finishWithRebase; in every
 * other mode it calls finish with a plain merge or a squash. Both paths get the includeRemote flag
 * and the DIVERGED callback, so a feature whose remote copy has diverged stops the finish with an
 * error.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finishes a feature into develop in the chosen mode (FeatureOperation) and deletes its branch.
 */
final class FinishFeatureOperation extends RepositoryTask {
  private final GitFlowConfig config;
  private final RefState feature;
  private final FinishMode mode;
  private final boolean includeRemote;

  FinishFeatureOperation(@NotNull LocalRepository repository, @NotNull GitFlowConfig config, @NotNull RefState feature,
                         @NotNull FinishMode mode, boolean includeRemote) {
    super(repository);
    this.config = config;
    this.feature = feature;
    this.mode = mode;
    this.includeRemote = includeRemote;
  }

  @Override
  protected TaskResult execute(@NotNull LocalRepository repository, @NotNull ScopedHandle handle, @NotNull TaskParams params,
                               @NotNull TaskOptions taskOptions, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancel) {
    final FeatureOperation finisher = new GitFlowCommandFactory(config, handle, params.getMessenger()).createFeatureFlow();
    // REBASE takes its own path. Any other mode goes to finish with the message "Finish <name>",
    // and only SQUASH sets its squash flag.
    if (mode == FinishMode.REBASE) {
      finisher.finishWithRebase(feature, true, includeRemote, FlowAction.DIVERGED);
    }
    else {
      finisher.finish(feature, "Finish " + feature.getName(), mode == FinishMode.SQUASH, true, includeRemote, FlowAction.DIVERGED);
    }
    // The finish leaves no result for the task to hand back.
    return null;
  }
}
