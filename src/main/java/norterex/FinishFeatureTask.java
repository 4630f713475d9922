/*
 * Confirm handler for the finish-feature dialog: it asks the dialog for a finish operation on the
 * planned branch and config, and runs it as a "Finish Feature" job.
 */
package norterex;

class FinishFeatureTask extends ConfirmCallback {

  final RebasePrompt prompt;
  final FinishFeatureDialog dialog;

  FinishFeatureTask(RebasePrompt prompt, FinishFeatureDialog dialog) {
    this.prompt = prompt;
    this.dialog = dialog;
  }

  @Override
  protected void onConfirm() {
    FinishFeatureOperation finishTask = dialog.createFinishTask(prompt.parent.branch, prompt.parent.config);
    this.prompt.parent.action.options.getOptions().run(finishTask,
        new JobName("Finish Feature"));
  }

}
