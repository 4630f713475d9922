/*
 * Runnable that refreshes the app's tray icon with the filter context it was built with; setUpTray
 * passes it to TrayIcons.install.
 */
package norterex;

class TrayRefreshTask implements Runnable {
  final AppContext app;
  final FilterContext task;
  final NorteRexApp owner;

  TrayRefreshTask(final NorteRexApp owner, final AppContext app, final FilterContext task) {
    this.owner = owner;

    this.app = app;
    this.task = task;
  }

  public void run() {
    this.app.getTrayIcon().update(this.task);
  }
}
