package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window's tool bar and the tool menu it shows.
 */
public abstract class ToolBarHolder {

  @NotNull
  protected abstract ToolMenu getToolMenu();

  @Nullable
  protected abstract ToolBar getToolBar();

  /** Removes the tool bar's items. */
  public void reset() {
    final ToolBar toolBar = getToolBar();
    // The tool bar may be missing or already disposed, e.g. while its window closes; then nothing
    // is removed.
    if (toolBar != null && !toolBar.isDisposed()) {
      for (ToolItem item : toolBar.getItems()) {
        item.dispose();
      }
    }
  }

  /** Whether the tool bar shows the action. */
  public boolean isShown(@NotNull ActionKey key) {
    // Asks the tool menu's configured entries, not the items currently in the bar.
    return getToolMenu().getEntries().contains(key);
  }
}
