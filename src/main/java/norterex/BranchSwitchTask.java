/*
 * Ref task behind the configure action. prepare loads a flow config from the repository's gitflow
 * file while a handle is open. perform then either asks to reconfigure a ref that already has a
 * flow config, or opens the configuration dialog seeded with the file config.
 */
package norterex;

import java.util.Set;

class BranchSwitchTask extends RefOperationTask {

  final ConfigureFlowAction owner;
  /**
   * Meaningful only after prepare has run; perform reads it for refs without a flow config.
   */
  private GitFlowConfig gitflowFileConfig;

  BranchSwitchTask(ConfigureFlowAction owner,
      ActionContext actionContext,
      OptionsHolder options,
      JobRunner taskRunner,
      UiAction parent) {
    super(actionContext, options, taskRunner, parent);
    this.owner = owner;
  }

  @Override
  protected Set prepare(final Set refs, final TaskContext taskContext) {
    // Only the first selected ref is used.
    RefDescriptor ref = (RefDescriptor) Checks.notNull(refs.iterator().next());
    ScopedHandle handle = taskContext.open(ref.getRepository());
    try {
      gitflowFileConfig = GitFlowConfig.loadFromGitflowFile(handle.getGitRepository());
    } finally {
      handle.release();
    }
    return super.prepare(refs, taskContext);
  }

  @Override
  protected boolean perform(Set refs, ConflictInfo status) {
    RefDescriptor ref = (RefDescriptor) Checks.notNull(refs.iterator().next());
    GitFlowConfig flowConfig = ref.getFlowConfig();

    if (flowConfig != null)
    {
      owner.askToReconfigure(ref, flowConfig);
    } else {
      owner.showConfigDialog(ref, gitflowFileConfig);
    }
    return true;
  }

}
