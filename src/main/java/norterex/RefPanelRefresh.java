/*
 * Queued by the page to refresh the ref panel later on the UI thread.
 */
package norterex;

class RefPanelRefresh implements Runnable {

  final HgLogPage page;

  RefPanelRefresh(final HgLogPage page) {
    this.page = page;
  }

  public void run() {
    page.refPanel.refresh();
  }

}
