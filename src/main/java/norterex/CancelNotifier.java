/*
 * Runnable that cancels a RepositoryListTask's view; RepositoryListTask passes it to
 * GuiThread.asyncExec.
 */
package norterex;

class CancelNotifier implements Runnable {
    final RepositoryListTask task;

    CancelNotifier(RepositoryListTask owner) {
        this.task = owner;
    }

    public void run() {
        this.task.view.cancel();
    }
}
