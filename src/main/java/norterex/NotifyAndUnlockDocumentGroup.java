package norterex;

class NotifyAndUnlockDocumentGroup implements Runnable {

  final DocumentSaver parent;

  NotifyAndUnlockDocumentGroup(DocumentSaver parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    // Without a callback there is nothing to report to, but the flag is still reopened.
    if (parent.callback != null) {
      parent.notifier.report(true, parent.callback);
    }
    parent.lockB.reopen();
  }

}
