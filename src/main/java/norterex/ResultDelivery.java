/*
 * Runnable for the GUI thread that hands a fetched repository list to the task's view.
 */
package norterex;

import java.util.List;

class ResultDelivery implements Runnable {
    final List repositories;
    final RepositoryListTask task;

    ResultDelivery(RepositoryListTask owner, List repositories) {
        this.task = owner;
        this.repositories = repositories;
    }

    public void run() {
        // The view may be disposed while the list was being fetched; the list is then dropped.
        if (!this.task.view.isDisposed()) {
            this.task.view.setRepositories(this.repositories);
        }
    }
}
