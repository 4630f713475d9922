/*
 * Dialog button action that refills every GitFlowConfigDialog field from the default config;
 * nothing is saved until the dialog saves.
 */
package norterex;

class ResetDefaultsAction extends UiAction {

  final GitFlowConfigDialog dialog;

  ResetDefaultsAction(GitFlowConfigDialog dialog, String title) {
    super(title, null, null);
    this.dialog = dialog;
  }

  @Override
  protected void run() {
    dialog.applyConfig(GitFlowConfig.DEFAULT);
  }

}
