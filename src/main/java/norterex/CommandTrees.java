package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates command trees.
 */
final class CommandTrees {

  private CommandTrees() {
  }

  /**
   * @param multiSelection whether several rows can be selected
   * @param sizeHint       the preferred size of the tree
   */
  @NotNull
  static CommandTree create(@NotNull Composite parent, boolean multiSelection, @NotNull Point sizeHint,
                            @NotNull CommandLabelProvider labels) {
    // Every tree gets its own label provider instance as passed; the tree is created inside parent
    // at once.
    return new CommandTree(parent, multiSelection, sizeHint, labels);
  }
}
