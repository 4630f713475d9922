package norterex;

class RefreshRunnable3 implements Runnable {

  final HgLogPage page;

  RefreshRunnable3(final HgLogPage page) {
    this.page = page;
  }

  /**
   * Queued through Gui.invokeLater by HgLogPage.scheduleRefPanelRefresh.
   */
  public void run() {
    page.refPanel.refresh();
  }

}
