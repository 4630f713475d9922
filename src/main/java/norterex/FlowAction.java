/*
 * Builds the Git-Flow drop-down and runs its entries as jobs. Each FlowAction pairs a label, an
 * optional question, an enable test over the git-flow config and current branch, and a Step.
 * isEnabled reads the config and branch from the repository context each time it is asked. run
 * either calls runStep directly or first opens a name dialog, whose confirm passes the trimmed
 * name on. runStep reads the config and branch again and queues a repository task. That task hands
 * the step a GitFlowCommandFactory bound to its own handle.
 */
package norterex;

import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git-flow operation of the project window's Git-Flow drop-down, enabled by the repository's
 * git-flow configuration and current branch. A start asks for the name first; the operation runs as
 * a job on the window's repository.
 */
final class FlowAction extends AbstractRefNotifier<ActionContext> {
  /** A finish refuses branches that have diverged from their remote. */
  static final FlowBase.FlowCallback DIVERGED = (branch, remote) -> {
    // Never returns normally: any flow given this callback aborts when the local branch and its
    // remote copy both have their own commits.
    throw new FlowException("Branches '" + branch.getName() + "' and '" + remote.getName() + "' have diverged.",
                            "Bring them together first.");
  };
  private final ActionContext actionContext;
  private final String question;
  private final BiPredicate<GitFlowConfig, RefState> enabled;
  private final Step step;

  private FlowAction(@NotNull ActionContext actionContext, @NotNull String label, @Nullable String question,
                     @NotNull BiPredicate<GitFlowConfig, RefState> enabled, @NotNull Step step) {
    // The context is cast to OptionsHolder, so constructing a FlowAction with a context that does
    // not implement it fails with ClassCastException.
    super(actionContext, (OptionsHolder)actionContext);
    this.actionContext = actionContext;
    this.question = question;
    this.enabled = enabled;
    this.step = step;
    setLabel(label);
    actionContext.addListener(this);
  }

  /**
   * The Git-Flow drop-down with all operations, configure among them.
   */
  @NotNull
  static BranchActionGroup createGroup(@NotNull ActionContext context) {
    // Finish Feature is a relabelled RebaseAction rather than a FlowAction. The context must also
    // be an OptionsHolder and a PushContext for these casts.
    final RebaseAction finish = new RebaseAction(context.getRepositoryContext(), context, (OptionsHolder)context, context.getTaskRunner(),
                                                 (PushContext)context, new SettingsStore(null), ChoiceDialog::create);
    finish.setLabel("Finish Feature...");
    // Null unless the context supplies stashes; the Integrate Develop step captures this value as
    // it is now.
    final StashSupplier stashes = context instanceof StashSupplier ? (StashSupplier)context : null;
    return new BranchActionGroup(
      context,
      new ConfigureFlowAction(context, (OptionsHolder)context),
      finish,
      new FlowAction(context, "Start Feature...", "Name of the new feature:", (config, branch) -> true,
                     (flows, branch, name, filter) -> flows.createFeatureFlow().start(name)),
      new FlowAction(context, "Finish Release", null, GitFlowConfig::isReleaseBranch,
                     (flows, branch, name, filter) -> flows.createReleaseFlow().finishRelease(branch, true, true, flows.hasMainBranches(), true,
                                                                                           "Finish " + branch.getName(), DIVERGED)),
      new FlowAction(context, "Start Hotfix...", "Name (version) of the new hotfix:", (config, branch) -> true,
                     (flows, branch, name, filter) -> flows.createHotfixFlow().startHotfix(name, true, DIVERGED)),
      new FlowAction(context, "Integrate Develop", null, GitFlowConfig::isFeatureBranch,
                     (flows, branch, name, filter) -> flows.createFeatureFlow().integrateDevelop(branch, false, false, DIVERGED, stashes, filter)),
      new FlowAction(context, "Finish Hotfix", null, GitFlowConfig::isHotfixBranch,
                     (flows, branch, name, filter) -> flows.createHotfixFlow().finishHotfix(branch, true, true, flows.hasMainBranches(), true, true,
                                                                                         "Finish " + branch.getName(), DIVERGED)),
      new FlowAction(context, "Start Release...", "Name (version) of the new release:", (config, branch) -> true,
                     (flows, branch, name, filter) -> flows.createReleaseFlow().startRelease(name, true, DIVERGED)),
      new FlowAction(context, "Start Support...", "Name of the new support branch:", (config, branch) -> true,
                     (flows, branch, name, filter) -> flows.createSupportFlow().startSupport(name, true)));
  }

  @Override
  protected boolean isEnabled(Selectable selectable) {
    final RepositoryContext repository = actionContext.getRepositoryContext();
    final GitFlowConfig config = repository.getGitFlowConfig();
    final RefState branch = repository.getCurrentBranch();
    // Both null checks come first, so the enable predicates never receive a null config or branch.
    return config != null && branch != null && enabled.test(config, branch);
  }

  @Override
  protected void run(Object ignored) {
    // Only the entries that act on the current branch have no question, and their steps ignore the
    // name, which is null here.
    if (question == null) {
      runStep(null);
      return;
    }
    // The title drops the ellipsis: "Start Feature..." becomes "Start Feature".
    final TextInputDialog dialog = new TextInputDialog("", "Name:", getLabel().replace("...", ""), question, options.getFilterContext()) {
      @Override
      protected void validate(@Nullable String input, @NotNull String initial) throws ValidationException {
        // Blank or whitespace-only input is rejected without a message. Other input is trimmed and
        // any error text from validateBranchName is shown.
        if (input == null || input.trim().isEmpty()) {
          throw new ValidationException();
        }
        final String error = CommitListProvider.validateBranchName(input.trim());
        if (error != null) {
          throw new ValidationException(error);
        }
      }
    };
    dialog.setConfirm(new ConfirmCallback() {
      @Override
      protected void onConfirm() {
        // Trimmed the same way as during validation, so the step gets exactly the name that passed
        // the check.
        runStep(dialog.getInput().trim());
      }
    });
  }

  /**
   * Reads the config and branch afresh instead of reusing the values isEnabled tested. A missing
   * config ends quietly, while a null branch is passed on to the step.
   */
  private void runStep(@Nullable String name) {
    final RepositoryContext repository = actionContext.getRepositoryContext();
    final GitFlowConfig config = repository.getGitFlowConfig();
    final RefState branch = repository.getCurrentBranch();
    if (config == null) {
      return;
    }
    // The task runs later on the options' job runner, named after the label without "...". It
    // captures the config, branch and name read here.
    options.getOptions().run(new RepositoryTask(repository.getLocalRepository()) {
      @Override
      protected TaskResult execute(@NotNull LocalRepository repo, @NotNull ScopedHandle handle, @NotNull TaskParams params,
                                   @NotNull TaskOptions taskOptions, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancel) {
        // A new command factory per run, tied to this task's handle and messenger.
        step.run(new GitFlowCommandFactory(config, handle, params.getMessenger()), branch, name, options.getFilterContext());
        return null;
      }
    }, new JobName(getLabel().replace("...", "")));
  }

  /**
   * The operation, on the current branch or with the name given.
   */
  interface Step {
    void run(@NotNull GitFlowCommandFactory flows, RefState branch, String name, FilterContext filter) throws RebaseException;
  }
}
