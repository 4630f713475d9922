package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A top-level item of the log-roots tree (a category, a remote, HEAD) with its refs.
 */
final class GroupItem extends TreeItem {
  private final NodeKey group;
  private final List<RefItem> items = new ArrayList<>();

  /**
   * One RefItem per key, in the order given, each pointing back at this group.
   */
  GroupItem(@NotNull NodeKey group, @NotNull List<NodeKey> refs) {
    this.group = group;
    for (NodeKey ref : refs) {
      items.add(new RefItem(this, ref));
    }
  }

  @NotNull
  NodeKey getGroup() {
    return group;
  }

  @NotNull
  List<RefItem> getItems() {
    return items;
  }
}
