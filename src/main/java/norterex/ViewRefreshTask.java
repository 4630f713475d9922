package norterex;

/**
 * Runs on the UI thread and turns on the loading indicator unless the control has been disposed.
 */
class ViewRefreshTask implements Runnable {

  final AbstractViewModel owner;

  ViewRefreshTask(AbstractViewModel owner) {
    this.owner = owner;
  }

  public void run() {
    if (owner.view.getControl().isDisposed()) {
      // nothing left to do once the control is disposed
      return;
    }

    owner.view.setLoading(true);
  }
}
