/*
 * Runnable that asks the controller to select the given commit again; onRewriteFinished posts it
 * with asyncExec after refreshing the host.
 */
package norterex;

class ReselectCommitTask implements Runnable {
    final RewriteCommitsController controller;
    final SelectionModel commitId;

    ReselectCommitTask(RewriteCommitsController controller, SelectionModel commitId) {
      this.controller = controller;
      this.commitId = commitId;
    }

    public void run() {
      this.controller.selectCommit(this.commitId);
    }
  }
