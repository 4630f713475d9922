/*
 * Background task for log loading that counts as cancelled once the page is closed, and updates
 * the log source after finishing.
 */
package norterex;

class LogTaskRunner extends BackgroundTaskBase {

  final HgLogPage page;

  LogTaskRunner(final HgLogPage page, final ProgressMonitor monitor) {
    super(monitor);
    this.page = page;
  }

  protected boolean isCancelled() {
    return page.isClosed();
  }

  public void finish() {
    super.finish();
    page.logSource.update();
  }

}
