package norterex;

class NotifyAndUnlockDocument implements Runnable {

  final DocumentSaver parent;

  NotifyAndUnlockDocument(DocumentSaver parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    // Without a filter context there is nothing to report to, but the flag is still reopened.
    if (parent.filterContext != null) {
      parent.notifier.report(true, parent.filterContext);
    }
    // Reopened after the report, so the next save is let through.
    parent.documentFlag.reopen();
  }

}
