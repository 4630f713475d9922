package norterex;

/**
 * Redraws a {@link BranchManagerPanel} when its checked refs change from outside.
 */
final class ViewOptionsListener implements Runnable {
  private final BranchManagerPanel panel;

  ViewOptionsListener(BranchManagerPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    // The tree may not exist yet, or may be disposed, when outside changes arrive; only a live
    // tree is refreshed.
    if (panel.treeView != null && !panel.treeView.getControl().isDisposed()) {
      panel.refresh(false);
    }
  }
}
