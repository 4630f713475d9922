/*
 * Applies a sorting preference change on the GUI thread. It copies the current preference into the
 * panel and refreshes the panel, and does nothing once the panel's tree is gone or disposed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Follows the ref-sorting preference in a {@link BranchManagerPanel}.
 */
final class RefSortingListener implements Runnable {
  private final BranchManagerPanel panel;
  private final Preferences preferences;

  RefSortingListener(@NotNull BranchManagerPanel panel, @NotNull Preferences preferences) {
    this.panel = panel;
    this.preferences = preferences;
  }

  @Override
  public void run() {
    com.syntevo.shared.gui.UiThread.asyncExec(() -> {
      if (panel.treeView != null && !panel.treeView.getControl().isDisposed()) {
        panel.sortRefs = preferences.isRefSorting();
        panel.refresh(false);
      }
    });
  }
}
