package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Stops a {@link BranchManagerPanel} following the ref-sorting preference when its view is disposed.
 */
final class RefSortingCleanup implements DisposeListener {
  private final BranchManagerPanel panel;
  private final Theme theme;
  private final Runnable listener;

  RefSortingCleanup(BranchManagerPanel panel, Theme theme, Runnable listener) {
    this.panel = panel;
    this.theme = theme;
    this.listener = listener;
  }

  @Override
  public void widgetDisposed(DisposeEvent e) {
    // Stops preference changes from reaching this panel once its view is gone.
    theme.removeListener(Preferences.REF_SORTING, listener);
  }
}
