/*
 * Runnable that runs the given action; setUpTray installs it as the tray icon's close command.
 */
package norterex;

class CloseTask implements Runnable {
  final BaseAction closeable;
  final NorteRexApp owner;

  CloseTask(final NorteRexApp owner, final BaseAction closeable) {
    this.owner = owner;

    this.closeable = closeable;
  }

  public void run() {
    this.closeable.execute();
  }
}
