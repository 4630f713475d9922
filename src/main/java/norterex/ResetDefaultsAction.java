package norterex;

/**
 * Button action that refills the dialog fields with GitFlowConfig.DEFAULT.
 */
class ResetDefaultsAction extends BaseAction {

  final GitFlowConfigDialog dialog;

  ResetDefaultsAction(GitFlowConfigDialog dialog, String title) {
    super(title);
    this.dialog = dialog;
  }

  @Override
  protected void onExecute() {
    dialog.applyConfig(GitFlowConfig.DEFAULT);
  }

}
