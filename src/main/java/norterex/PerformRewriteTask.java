/*
 * Deferred rewrite of a single commit. When run, it builds a SingleCherryPick from the captured
 * repository, commits and history flag, and submits it to the controller's executor with the
 * completion callback. queueRewrite creates it as the task confirmRewrite runs.
 */
package norterex;

class PerformRewriteTask implements Runnable {
    final RewriteCommitsController controller;
    final LocalRepository repository;
    final SelectionModel baseCommit;
    final SelectionModel rewrittenCommit;
    final boolean preserveHistory;
    final CompletionCallback onFinish;

    PerformRewriteTask(RewriteCommitsController controller, LocalRepository repository, SelectionModel baseCommit, SelectionModel rewrittenCommit, boolean preserveHistory, CompletionCallback onFinish) {
      this.controller = controller;
      this.repository = repository;
      this.baseCommit = baseCommit;
      this.rewrittenCommit = rewrittenCommit;
      this.preserveHistory = preserveHistory;
      this.onFinish = onFinish;
    }

    public void run() {
      this.controller.executor.execute(new SingleCherryPick(this.repository, this.baseCommit, this.rewrittenCommit, this.preserveHistory, this.controller), this.onFinish);
    }
  }
