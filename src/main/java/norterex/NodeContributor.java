package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Adds items for the selected nodes to a ref tree view's context menu when it opens.
 */
public interface NodeContributor {
  /**
   * Called each time the menu opens, with the nodes selected then.
   */
  void contribute(@NotNull Menu menu, @NotNull List selectedNodes);
}
