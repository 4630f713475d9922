/*
 * Confirm handler for the Git-Flow configuration dialog: it reads the dialog's config and runs a
 * FlowConfigCallback job with it under the name "Configure Git-Flow".
 */
package norterex;

class BranchFlowTask extends ConfirmCallback {
  final ConfigureFlowAction owner;
  final GitFlowConfigDialog dialog;
  final RefDescriptor branch;

  BranchFlowTask(ConfigureFlowAction owner,
                 GitFlowConfigDialog dialog,
                 RefDescriptor branch) {
    this.owner = owner;
    this.dialog = dialog;
    this.branch = branch;
  }

  @Override
  protected void onConfirm() {
    GitFlowConfig config = dialog.getConfig();

    owner.options.getOptions().run(new FlowConfigCallback(this, config), new JobName("Configure Git-Flow"));
  }

}
