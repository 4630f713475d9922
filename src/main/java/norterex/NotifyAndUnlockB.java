package norterex;

class NotifyAndUnlockB implements Runnable {

  final DocumentSaver parent;

  NotifyAndUnlockB(DocumentSaver parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    // Without a filter context there is nothing to report to, but the flag is still reopened.
    if (parent.filterContext != null) {
      parent.notifier.report(true, parent.filterContext);
    }
    parent.groupFlag.reopen();
  }

}
