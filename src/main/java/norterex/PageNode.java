package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * A page (or a group of pages) in the page tree of a {@link TreePagesDialog}.
 */
public final class PageNode {
  /**
   * A tree item with its control; both are fixed at creation.
   */
  final TreeItem item;
  final Control control;

  PageNode(@NotNull TreeItem item, @NotNull Control control) {
    this.item = item;
    this.control = control;
  }
}
