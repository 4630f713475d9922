package norterex;

/**
 * Reselects the given commit once the queued GUI task runs after a rewrite.
 */
class RefreshTask2 implements Runnable {
    final RewriteCommitsController controller;
    final SelectionModel commitId;

    RefreshTask2(RewriteCommitsController controller, SelectionModel commitId) {
      this.controller = controller;
      this.commitId = commitId;
    }

    public void run() {
      this.controller.selectCommit(this.commitId);
    }
  }
