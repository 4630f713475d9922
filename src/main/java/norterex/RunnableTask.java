/*
 * Dialog callback that runs the stored task on confirmation; confirmRewrite uses it for rewrites
 * that touch pushed commits.
 */
package norterex;

class RunnableTask extends ConfirmCallback {
    final RewriteCommitsController controller;
    final Runnable onConfirm;

    RunnableTask(RewriteCommitsController controller, Runnable onConfirm) {
      this.controller = controller;
      this.onConfirm = onConfirm;
    }

    @Override
    protected void onConfirm() {
      this.onConfirm.run();
    }
  }
