/*
 * Marks the page's changes view busy and runs the progress task around background log work. Start
 * and end are checked to alternate and to run on the UI thread.
 */
package norterex;

import com.syntevo.common.gui.Gui;

class LogBusyListener implements BusyCallback {

  final BackgroundTaskBase task;
  final HgLogPage page;

  LogBusyListener(final HgLogPage page, final BackgroundTaskBase task) {
    this.page = page;
    this.task = task;
  }

  public void busyStarted() {
    Gui.checkUiThread();

    // Starting while already busy fails this check.
    Checks.check(!page.changesView.isBusy());

    page.changesView.setBusy(true);
    task.start("Please wait");
  }

  public void busyEnded() {
    Gui.checkUiThread();

    Checks.check(page.changesView.isBusy());

    task.finish();

    // The task is finished even for a closed page, but the view is not touched then.
    if (page.isClosed()) {
      return;
    }

    page.changesView.setBusy(false);
  }

}
