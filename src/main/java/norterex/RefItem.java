package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref (or stash) under a group of the log-roots tree.
 */
final class RefItem extends TreeItem {
  private final GroupItem parent;
  private final NodeKey ref;

  RefItem(@NotNull GroupItem parent, @NotNull NodeKey ref) {
    this.parent = parent;
    // The parent is fixed at construction; a ref in another group needs a new item.
    this.ref = ref;
  }

  @NotNull
  @Override
  GroupItem getParent() {
    return parent;
  }

  @NotNull
  NodeKey getRef() {
    return ref;
  }
}
