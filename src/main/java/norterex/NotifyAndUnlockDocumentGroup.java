package norterex;

class NotifyAndUnlockDocumentGroup implements Runnable {

  final DocumentSaver parent;

  NotifyAndUnlockDocumentGroup(DocumentSaver parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    // Without a filter context there is nothing to report to, but the flag is still reopened.
    if (parent.filterContext != null) {
      parent.notifier.report(true, parent.filterContext);
    }
    // Reopens the group flag, not the document flag, after the report, so the next group save is
    // let through.
    parent.groupFlag.reopen();
  }

}
