package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Connects a {@link RefTreeView}'s double-click and Enter to a {@link TreeViewHandler}.
 */
public final class TreeViewSupport {
  private TreeViewSupport() {
  }

  public static void install(@NotNull RefTreeView view, @NotNull TreeViewHandler handler) {
    // The selection is read when the event fires, not when installing.
    view.getTreeControl().addListener(SWT.DefaultSelection, e -> handler.defaultSelected(view, view.getSelectedNodes()));
  }
}
