/*
 * Runnable that asks its owner's refresher to refresh each time it runs.
 */
package norterex;

class RefreshRunnable implements Runnable {
  final AbstractRefTreeModel owner;

  RefreshRunnable(AbstractRefTreeModel owner) {
    this.owner = owner;
  }

  public void run() {
    owner.refresher.refresh();
  }
}
