package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The double-click (or Enter) of a {@link BranchManagerPanel}: on a single group it opens or closes the group,
 * otherwise it runs the tree's default action.
 */
final class TreeViewHandler {
  private final BranchManagerPanel panel;

  TreeViewHandler(@NotNull BranchManagerPanel panel) {
    this.panel = panel;
  }

  void defaultSelected(@NotNull RefTreeView view, @NotNull List selectedNodes) {
    // Only a selection of exactly one group toggles. Several nodes, or a single ref, go to the
    // default action.
    if (selectedNodes.size() == 1 && selectedNodes.get(0) instanceof GroupNode) {
      final GroupNode group = (GroupNode)selectedNodes.get(0);
      if (view.isExpanded(group)) {
        view.collapse(group);
      } else {
        view.expand(group);
      }
      return;
    }
    final UiAction action = panel.treeAdapter.getDefaultAction();
    // An empty selection does nothing. execute itself checks whether the action can run now.
    if (action != null && !selectedNodes.isEmpty()) {
      action.execute();
    }
  }
}
