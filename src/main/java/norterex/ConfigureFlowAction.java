/*
 * Adds a Configure Git-Flow command to the action context. The constructor sets the label,
 * description and icon, then registers the action as a listener of the context. isEnabled requires
 * a Git repository and a selected ref, and run starts a BranchSwitchTask that receives this action
 * twice. askToReconfigure and showConfigDialog open the two dialogs; neither is called in this
 * file.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Configure Git-Flow: the branch names and prefixes of the window's Git repository, or, when it
 * already has them, the choice to change or to reset them.
 */
final class ConfigureFlowAction extends AbstractRefNotifier<ActionContext> {
  /**
   * Taken from the action context once, at construction; isEnabled reads its local repository on
   * every enablement check.
   */
  final RepositoryContext context;
  private final ActionContext actionContext;

  ConfigureFlowAction(@NotNull ActionContext actionContext, @NotNull OptionsHolder options) {
    super(actionContext, options);
    this.actionContext = actionContext;
    this.context = actionContext.getRepositoryContext();
    setLabel("Configure Git-Flow...");
    setDescription("Configures the git-flow branches of the repository");
    setIcon(BaseIcons.getFlowConfigureIcon());
    actionContext.addListener(this);
  }

  @Override
  protected boolean isEnabled(Selectable selectable) {
    // Both conditions must hold: a non-Git repository or no selected ref disables the command. The
    // Selectable argument is not consulted.
    return context.getLocalRepository().isGit() && actionContext.getSelectedRef() != null;
  }

  @Override
  protected void run(Object ignored) {
    // The action is passed in two parameter slots of the task; start is what sets the work going.
    new BranchSwitchTask(this, actionContext, options, actionContext.getTaskRunner(), this).start();
  }

  void askToReconfigure(@NotNull RefDescriptor ref, @NotNull GitFlowConfig flowConfig) {
    // The answer goes to a DeferredBranchUpdate that holds the ref and the existing configuration;
    // both trailing flags are handed to ChoiceDialog as they are.
    ChoiceDialog.create("Configure Git-Flow", "Git-Flow is already configured for this repository.",
                        "Reconfigure changes the branch names and prefixes; Reset removes the configuration.",
                        "Reconfigure", "Reset", true, true, options.getFilterContext())
      .setAction(new DeferredBranchUpdate(this, ref, flowConfig));
  }

  void showConfigDialog(@NotNull RefDescriptor ref, GitFlowConfig config) {
    // config has no @NotNull, unlike ref. The dialog gets a SettingsStore built with null and the
    // options' filter context; show is given a BranchFlowTask holding this action, the dialog and
    // the ref.
    final GitFlowConfigDialog dialog = new GitFlowConfigDialog(config, new SettingsStore(null), options.getFilterContext());
    dialog.show(new BranchFlowTask(this, dialog, ref));
  }
}
