/*
 * Action for feature branches that leads into finishing a feature. It is enabled only when the
 * selected ref's branch is a feature branch under a flow config. run starts a RebaseTask, which
 * calls scheduleRebase to run RebasePlanCallback as a background job. validateRebase is the static
 * check that job uses to produce text for the finish dialog. The fields are read by that job and
 * by the RebasePrompt it returns.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

public final class RebaseAction extends AbstractRefNotifier<ActionContext> {

  final PushContext settings;
  final SettingsStore settingsStore;
  final PanelFactory panelFactory;
  final RepositoryContext context;
  private final JobRunner taskRunner;
  /**
   * Passed on to the finish-feature dialog that RebasePrompt builds.
   */
  final OptionalResult busyFlag = new OptionalResult();

  /**
   * Returns null when the range cannot be computed or holds no commits. It returns an error text
   * if any commit has more than one parent. Otherwise it returns a warning when a tracked
   * reference exists and force pushing is off, else null. For example, a tracked branch containing
   * one merge commit gets the merge message, not the tracking warning.
   */
  public static String validateRebase(RefState branchState,
                                      RefState referenceState,
                                      ScopedHandle handle,
                                      PushContext settings,
                                      CancelCheck cancel) {
    if (branchState == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (handle == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (settings == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    if (cancel == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");

    CommitRange range = CommitRanges.compute(branchState,
        handle, referenceState, cancel);
    if (range == null)
      return null;

    List commits = range.getLocalCommits();
    // A null local list falls back to every commit of the range.
    if (commits == null) {
      commits = range.getCommits();
    }

    if (commits.isEmpty()) {
      return null;
    }

    // Returns on the first merge commit, so this message takes precedence over the tracking
    // warning.
    for (Iterator i = commits.iterator(); i.hasNext();) {
      CommitInfo nextCommit = (CommitInfo) i.next();
      if (nextCommit.getParents().size() > 1) {
        return "'" + branchState.getShortName() + "' contains a merge commit which can't be rebased.";
      }
    }

    String warning = null;

    // RebasePlanCallback passes the tracked branch here; null means no warning.
    if (referenceState != null && !settings.getPushSettings().isForced()) {
      warning = "'" + branchState.getShortName() + "' is tracking a remote branch.\n"
          + "After rebasing, commits would need to force-pushed.\n"
          + "If you actually want to do that, enable force-pushing in the Preferences.";
    }
    return warning;
  }

  public RebaseAction(RepositoryContext context,
                      ActionContext actionContext,
                      OptionsHolder options,
                      JobRunner taskRunner,
                      PushContext settings,
                      SettingsStore settingsStore,
                      PanelFactory panelFactory) {
    super(actionContext, options);
    if (context == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (actionContext == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (options == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (taskRunner == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    if (settings == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    if (settingsStore == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    if (panelFactory == null) throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");

    this.context = context;
    this.taskRunner = taskRunner;
    this.settings = settings;
    this.settingsStore = settingsStore;
    this.panelFactory = panelFactory;
    actionContext.addListener(this);
  }

  /**
   * Enabled only when a ref is selected, it has a flow config, and its branch state is a feature
   * branch under that config; a ref without a branch state is disabled.
   */
  @Override
  protected boolean isEnabled(Selectable selectable) {
    final ActionContext actionContext = (ActionContext)selectable;
    if (actionContext == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    RefDescriptor target = actionContext.getSelectedRef();
    if (target == null) {
      return false;
    }
    GitFlowConfig flowConfig = target.getFlowConfig();
    RefState currentBranch = target.getBranch();
    return flowConfig != null && currentBranch != null &&
           flowConfig.isFeatureBranch(currentBranch);
  }

  /**
   * Starts a RebaseTask, which ends in scheduleRebase for the chosen ref.
   */
  @Override
  protected void run(Object context) {
    final ActionContext actionContext = (ActionContext)context;
    if (actionContext == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    (new RebaseTask(this, actionContext,
                    options, taskRunner, this)).start();
  }

  /**
   * Runs the planning job on the options' runner, named after this action's label.
   */
  void scheduleRebase(RefDescriptor refDescriptor,
                      GitFlowConfig flowConfig) {
    options.getOptions().run(new RebasePlanCallback(this, refDescriptor, flowConfig), new JobName(getLabel()));
  }

}
