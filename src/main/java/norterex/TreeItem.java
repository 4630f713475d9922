package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * An item of the log-roots tree: a group ({@link GroupItem}) or a ref under one ({@link RefItem}).
 */
abstract class TreeItem {
  /** The group holding this item; null at the top level. */
  @Nullable
  Object getParent() {
    // Null unless a subclass overrides it, which makes the item top level.
    return null;
  }
}
