/*
 * Two-choice callback that holds a ref and its flow config. The primary choice reopens the
 * configuration dialog with that config; the secondary runs ApplyUpdateCallback as a "Reset
 * Git-Flow" job.
 */
package norterex;

class DeferredBranchUpdate extends ChoiceCallback {

  final ConfigureFlowAction owner;
  final RefDescriptor branch;
  final GitFlowConfig flowConfig;

  DeferredBranchUpdate(ConfigureFlowAction owner, RefDescriptor branch, GitFlowConfig flowConfig) {
    this.owner = owner;
    this.branch = branch;
    this.flowConfig = flowConfig;
  }

  @Override
  protected void onPrimary() {
    owner.showConfigDialog(branch, flowConfig);
  }

  @Override
  protected void onSecondary()
  {
    owner.options.getOptions().run(new ApplyUpdateCallback(this), new JobName("Reset Git-Flow"));
  }
}
