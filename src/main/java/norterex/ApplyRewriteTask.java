/*
 * Runnable that, once a rewrite is confirmed, passes the captured selection to the owning view's
 * join handler.
 */
package norterex;

class ApplyRewriteTask implements Runnable {
    final ModifyCommitsView owner;

    final SelectionState selectionState;

    ApplyRewriteTask(ModifyCommitsView owner, SelectionState selectionState) {
      this.owner = owner;
      this.selectionState = selectionState;
    }

    public void run() {
      this.owner.joinHandler.join(this.selectionState);
    }
  }
